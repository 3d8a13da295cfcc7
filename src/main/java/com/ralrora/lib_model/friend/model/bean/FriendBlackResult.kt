/*
 * One page of FriendBlackBean items with a count; page fields are strings.
 */
package com.ralrora.lib_model.friend.model.bean

data class FriendBlackResult(val count: Int, val data: List<FriendBlackBean>, val page: String, val pageSize: String){
}
