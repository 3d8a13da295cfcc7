/*
 * Fieldless class whose instances carry no data besides their type.
 */
package com.ralrora.lib_im.event

class DoFriendApplyEvent
