/*
 * Holds the details of a private channel with one friend: its ids, the friend's profile as an
 * Author, status flags and channel settings. As a data class, equality and hashing compare every
 * listed field.
 */
package com.ralrora.lib_model.im.model.bean

import com.ralrora.lib_model.common.bean.user.Author

/**
 * Only createType is a var, so it alone can change after construction. The four Any fields take
 * any non-null value, because none of their types allow null.
 */
data class CreatePrivateEntity(
    val _id: String,
    val channel_type: Int,
    val create_datetime: String,
    val friend_id: String,
    val friend: Author,
    val is_friend: Int,
    val is_mute: String,
    val is_online: Int,
    val is_open: String,
    val is_owner: String,
    val nickname: String,
    val online_status: Int,
    val server_id: String,
    val top: String,
    val type: String,
    val vip_id: String,
    val channel_name: String,
    val channel_pwd: String,
    val icon: String,
    val last_message_id: Any,
    val last_message_time: Any,
    val member_cnt: Int,
    val parent_id: Any,
    val position: Int,
    val short_id: Any,
    val typing_limit: Int,
    val voice_quality: Int,
    var createType: Int,
)
