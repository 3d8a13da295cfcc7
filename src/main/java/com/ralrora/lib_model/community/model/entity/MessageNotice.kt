package com.ralrora.lib_model.community.model.entity

/**
 *@Description:       消息通知设置 model
 */
data class MessageNotice(
        val message_notice: String?
)
