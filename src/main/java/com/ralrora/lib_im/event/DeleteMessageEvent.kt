/*
 * Carries channel, message and server ids plus an integer type, compared by value.
 */
package com.ralrora.lib_im.event

data class DeleteMessageEvent(
    val channel_id: String,
    val message_id: String,
    val server_id: String,
    val type: Int

)
