package com.ralrora.lib_model.im.model.bean

/**
 * 更新频道角色
 */
data class Vip(
    val _id: String,
    val avatar: String?,
    val current_max_role: String?,
    val mark: String?,
    val nickname: String?,
    val old_max_role: String?,
    val online_status: Int?,
    val playing: String?,
    val roles: List<String>?
)
