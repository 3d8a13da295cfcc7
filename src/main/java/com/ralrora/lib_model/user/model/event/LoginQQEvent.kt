/*
 * Empty class with no fields; an instance carries only its type.
 */
package com.ralrora.lib_model.user.model.event

class LoginQQEvent
