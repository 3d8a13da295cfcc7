/*
 * Carries a channel's updated attributes: only _id is required, all else is nullable, and top,
 * mute and is_mute stay reassignable.
 */
package com.ralrora.lib_im.event

data class ChannelUpdateData(
        val _id: String,
        val channel_name: String?,
        val channel_type: Int?,
        val icon: String?,
        val member_cnt: Int?,
        val server_id: String?,
        val typing_limit: Int?,
        val voice_quality: Int?,
        var top: String?,
        var mute: String?,
        var is_mute: String?
)
