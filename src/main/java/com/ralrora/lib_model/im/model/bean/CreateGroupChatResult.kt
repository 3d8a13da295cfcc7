/*
 * Describes one channel with id, name, type, member count and server; every property is nullable.
 */
package com.ralrora.lib_model.im.model.bean

data class CreateGroupChatResult(
    val _id: String?,
    val channel_name: String?,
    val channel_type: Int?,
    val code: Int?,
    val create_datetime: String?,
    val member_cnt: Int?,
    val server_id: String?,
    val vip_id: String?
)
