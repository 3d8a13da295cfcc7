/*
 * Pairs an optional role and an optional member with a type int and two mutable boolean flags.
 */
package com.ralrora.lib_model.im.model.bean

import com.ralrora.lib_model.common.bean.RoleBean

data class AitBean(
    val type: Int = 1,
    val role: RoleBean?,
    val member: MemberEntity?,
    var isSelected: Boolean = false,
    var addMore: Boolean = false
)
