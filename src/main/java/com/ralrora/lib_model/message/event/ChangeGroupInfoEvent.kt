/*
 * Carries a channel's changed name, icon and count, plus mutable top and mute flags held as
 * strings.
 */
package com.ralrora.lib_model.message.event

data class ChangeGroupInfoEvent(
    val serverId: String?,
    val channelName: String?,
    val channelIcon: String?,
    val cnt: Int,
    var top : String?,
    var mute : String?,
    var is_mute : String?
)
