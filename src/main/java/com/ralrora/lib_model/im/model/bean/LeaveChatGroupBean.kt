/*
 * Plain holder for four nullable fields, one of them a nested Vip; it is not Parcelable.
 */
package com.ralrora.lib_model.im.model.bean

data class LeaveChatGroupBean(
    val is_server: Int?,
    val server_id: String?,
    val type: String?,
    val vip: Vip?
)
