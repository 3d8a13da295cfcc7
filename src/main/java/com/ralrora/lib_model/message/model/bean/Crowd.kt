/*
 * Holds one record built from a nested ChannelInfo and twenty other properties, each a nullable
 * String, so values that look numeric or like flags stay as text.
 */
package com.ralrora.lib_model.message.model.bean

import com.ralrora.lib_model.im.model.bean.ChannelInfo

/**
 * No property has a default, so callers must pass all twenty-one and null-check each one; equals,
 * hashCode and copy compare all of them.
 */
data class Crowd(
    val _id: String?,
    val channel_desc: String?,
    val channel_info: ChannelInfo?,
    val channel_name: String?,
    val channel_pwd: String?,
    val channel_type: String?,
    val create_datetime: String?,
    val crowd_vip_id: String?,
    val icon: String?,
    val is_mute: String?,
    val last_chat_time: String?,
    val last_message_id: String?,
    val last_message_time: String?,
    val member_cnt: String?,
    val parent_id: String?,
    val position: String?,
    val server_id: String?,
    val type: String?,
    val typing_limit: String?,
    val vip_id: String?,
    val voice_quality: String?
)
