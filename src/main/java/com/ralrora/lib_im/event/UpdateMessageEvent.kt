/*
 * Wraps a Data payload with an event string and an id typed Any.
 */
package com.ralrora.lib_im.event

data class UpdateMessageEvent(
    val `data`: Data,
    val event: String,
    val id: Any
)
