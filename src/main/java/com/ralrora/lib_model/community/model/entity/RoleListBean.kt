/*
 * Pairs a response code with a list of RoleBean items.
 */
package com.ralrora.lib_model.community.model.entity

import com.ralrora.lib_model.common.bean.RoleBean

data class RoleListBean(
    val code: Int,
    val data: List<RoleBean>
)
