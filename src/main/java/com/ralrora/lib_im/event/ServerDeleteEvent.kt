/*
 * Carries no payload, just an event string, an untyped id and a server id.
 */
package com.ralrora.lib_im.event

data class ServerDeleteEvent(
        val event: String,
        val id: Any,
        val server_id: String
)
