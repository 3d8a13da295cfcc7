/*
 * Groups a server id and a type string with a required list of Vip entries.
 */
package com.ralrora.lib_model.im.model.bean

data class UpdateCommunityRoleBean(
    val server_id: String,
    val type: String,
    val vip: List<Vip>
)
