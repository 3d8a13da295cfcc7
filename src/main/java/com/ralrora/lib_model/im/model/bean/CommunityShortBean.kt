/*
 * Pairs a channel and a server, either of which may be null.
 */
package com.ralrora.lib_model.im.model.bean

data class CommunityShortBean(
    val channel: Channel?
,val server: Server?
)
