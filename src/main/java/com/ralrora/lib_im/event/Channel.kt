/*
 * Pairs a channel id with its server id, both non-null strings.
 */
package com.ralrora.lib_im.event

data class Channel(
    val channel_id: String,
    val server_id: String
)
