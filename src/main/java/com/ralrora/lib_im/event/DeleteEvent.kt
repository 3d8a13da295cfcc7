/*
 * Pairs a required DeleteMessageEvent payload with an event name and an untyped id.
 */
package com.ralrora.lib_im.event

data class DeleteEvent(
        val data: DeleteMessageEvent,
        val event: String,
        val id: Any
)
