/*
 * A marker event with no fields; instances compare by identity.
 */
package com.ralrora.module_community.event

class ClearUnReadEvent
