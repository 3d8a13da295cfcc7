/*
 * Holds a created channel role's ids, display fields, status code and its permission strings.
 */
package com.ralrora.lib_model.community.model.entity

data class CreateChannelRoleResultBean(
        val _id: String,
        val avatar: String,
        val channel_id: String,
        val code: Int,
        val mark: String,
        val nickname: String,
        val perms: List<String>,
        val server_id: String,
        val type_id: String
)
