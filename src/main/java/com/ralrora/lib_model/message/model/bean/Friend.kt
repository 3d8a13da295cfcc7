/*
 * Holds one record that pairs an Author and a LastMessage with thirteen other nullable properties.
 */
package com.ralrora.lib_model.message.model.bean

import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.im.model.bean.LastMessage

/**
 * is_friend and is_online are nullable Ints while online_status is a String; with no defaults,
 * every value must be passed.
 */
data class Friend(
    val _id: String?,
    val channel_id: String?,
    val create_datetime: String?,
    val friend_id: String?,
    val friend_info: Author?,
    val is_friend: Int?,
    val is_online: Int?,
    val last_chat_time: String?,
    val last_message: LastMessage?,
    val online_status: String?,
    val playing: String?,
    val server_id: String?,
    val status: String?,
    val update_datetime: String?,
    val vip_id: String?
)
