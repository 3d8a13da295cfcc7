/*
 * Pairs a RoleBean with an event string and an id of any type.
 */
package com.ralrora.lib_im.event

import com.ralrora.lib_model.common.bean.RoleBean

data class DeleteRoleEvent(
    val data: RoleBean,
    val event: String,
    val id: Any
)
