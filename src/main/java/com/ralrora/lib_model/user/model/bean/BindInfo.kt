/*
 * One bound account's avatar, nickname, creation time text and open type.
 */
package com.ralrora.lib_model.user.model.bean

data class BindInfo(
    val avatar: String,
    val create_datetime: String,
    val nickname: String,
    val open_type: String
)
