package com.ralrora.lib_model.common.bean

/**
 * Carries the chat unread message count.
 */
data class ChatMessageUnReadCountEvent(val count: Long)
