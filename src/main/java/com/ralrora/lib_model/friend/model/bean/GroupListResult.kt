/*
 * One page of GroupListEntity records with a status code and paging counters.
 */
package com.ralrora.lib_model.friend.model.bean

data class GroupListResult(
    val code: Int,
    val count: Int,
    val data: List<GroupListEntity>,
    val page: Int,
    val pageSize: Int
)
