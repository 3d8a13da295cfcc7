/*
 * Wraps a possibly absent ChannelUpdateData with an event name and an untyped id.
 */
package com.ralrora.lib_im.event

data class ChannelUpdateEvent(
        val data: ChannelUpdateData?,
        val event: String,
        val id: Any
)
