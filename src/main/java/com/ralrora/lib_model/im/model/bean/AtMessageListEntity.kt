/*
 * Records a message id with its server, creation time, vip_id and two boolean flags, everyone and
 * roles.
 */
package com.ralrora.lib_model.im.model.bean

data class AtMessageListEntity(
    val _id: String,
    val create_datetime: String,
    val everyone: Boolean,
    val message_id: String,
    val roles: Boolean,
    val server_id: String,
    val vip_id: String
)
