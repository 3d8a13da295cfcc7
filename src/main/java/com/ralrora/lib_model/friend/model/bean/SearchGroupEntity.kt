/*
 * Search hits by category; only groups has a typed element.
 */
package com.ralrora.lib_model.friend.model.bean

data class SearchGroupEntity(
    val channels: List<Any>?,
    val friends: List<Any>?,
    val groups: List<GroupListEntity>?,
    val servers: List<Any>?
)
