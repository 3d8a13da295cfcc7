/*
 * Carries four nullable text fields describing an invite; any may be null.
 */
package com.ralrora.lib_model.im.model.bean

data class InviteCodeResultBean(
    val invite_code: String?,
    val expire_time: String?,
    val limit_count: String?,
    val invite_link: String?
)
