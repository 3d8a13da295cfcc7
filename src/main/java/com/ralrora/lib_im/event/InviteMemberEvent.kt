/*
 * Holds a nullable mutable MemberEntity list, where null is distinct from an empty list.
 */
package com.ralrora.lib_im.event

import com.ralrora.lib_model.im.model.bean.MemberEntity

data class InviteMemberEvent(
        val data: MutableList<MemberEntity>?
)
