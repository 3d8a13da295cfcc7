/*
 * Groups channel permissions, a list of role strings and a server id.
 */
package com.ralrora.lib_im.event

data class SelfPermUpdateEvent(
        val channel_perms: ChannelPerms,
        val roles: List<String>,
        val server_id: String
)
