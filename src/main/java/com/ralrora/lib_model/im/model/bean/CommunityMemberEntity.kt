/*
 * Holds a group's nullable, mutable member list with count and code.
 */
package com.ralrora.lib_model.im.model.bean

data class CommunityMemberEntity(
    val count: Int ,
    val group: String,
    val code: Int,
    val member:  MutableList<MemberEntity>?
)
