/*
 * Couples a start and end int pair with a group of roles and members.
 */
package com.ralrora.lib_model.im.model.bean

data class AiteHandleBean(
    val start: Int,
    val end: Int,
    val  data: AiteMemberGroupBean
)
