/*
 * One friend search hit; is_add and isSend can be changed after creation, and isSend starts false
 * unless given.
 */
package com.ralrora.lib_model.friend.model.bean

data class SearchFriendEntity(
    val _id: String?,
    val avatar: String?,
    var is_add: Int?,
    val is_allow_add: Int?,
    val mark: String?,
    val nickname: String?,
    val note: String?,
    val server_id: String?,
    var isSend: Boolean = false
)
