/*
 * A named member group with its members, which may be null.
 */
package com.ralrora.lib_model.community.model.entity

import com.ralrora.lib_model.im.model.bean.MemberEntity

data class MembersListEntity(

        val group: String,
        val members: List<MemberEntity>?
)
