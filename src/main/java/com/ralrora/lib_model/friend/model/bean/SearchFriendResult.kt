/*
 * One page of SearchFriendEntity hits; data may be null and pageSize is typed Any.
 */
package com.ralrora.lib_model.friend.model.bean

data class SearchFriendResult(
    val code: Int,
    val count: Int,
    val data: List<SearchFriendEntity>?,
    val page: Int,
    val pageSize: Any
)
