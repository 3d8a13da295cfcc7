/*
 * Groups optional lists of roles and members; both default to null, not empty lists.
 */
package com.ralrora.lib_model.im.model.bean

import com.ralrora.lib_model.common.bean.RoleBean

data class AiteMemberGroupBean(
    val roles: ArrayList<RoleBean>? = null,
    val members: ArrayList<MemberEntity>? = null
)
