/*
 * Wraps a nullable UpdateCommunityRoleBean with optional event and id strings that default to
 * null.
 */
package com.ralrora.lib_model.im.model.bean

data class UpdateCommunityRoleEvent(
    val data: UpdateCommunityRoleBean?,
    val event: String? = null,
    val id: String? = null
)
