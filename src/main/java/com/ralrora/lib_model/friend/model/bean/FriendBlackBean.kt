/*
 * Data holder whose fields are all nullable and default to null.
 */
package com.ralrora.lib_model.friend.model.bean

data class FriendBlackBean(val _id: String? = null, val avatar: String? = null, val first_short: String? = null, val mark: String? = null, val nickname: String? = null) {
}
