/*
 * Carries a code, count, paging values and a nullable members list.
 */
package com.ralrora.lib_model.im.model.bean

data class VoiceMemberResult(
    val code: Int,
    val count: Int,
    val members: List<MemberEntity>?,
    val page: Int,
    val pageSize: Int
)
