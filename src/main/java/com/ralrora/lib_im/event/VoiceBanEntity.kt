/*
 * Groups a channel, a member and a server id with an integer is_ban flag.
 */
package com.ralrora.lib_im.event

data class VoiceBanEntity(
    val channel: Channel,
    val is_ban: Int,
    val member: Member,
    val server_id: String
)
