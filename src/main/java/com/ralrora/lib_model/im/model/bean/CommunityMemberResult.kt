/*
 * Holds a page of members, possibly null, plus code, count and paging.
 */
package com.ralrora.lib_model.im.model.bean

data class CommunityMemberResult(
    val code: Int ,

    val count: Int ,
    val data:  List<MemberEntity>?,
    val page: Int ,
    val pageSize: Int,
)
