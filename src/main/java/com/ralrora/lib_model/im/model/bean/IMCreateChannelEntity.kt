package com.ralrora.lib_model.im.model.bean

/**
 *
 * im 创建消息通道返回
 */

data class IMCreateChannelEntity(
    val data: Data,
    val event: String,
    val id: Any
)
