/*
 * Wraps a LeaveChatGroupBean payload; event and id default to null when omitted.
 */
package com.ralrora.lib_model.im.model.bean

data class LeaveChatGroupEvent(
    val data: LeaveChatGroupBean?,
    val event: String? = null,
    val id: String? = null
)
