/*
 * Wraps a nullable ChannelCreateEntity with optional event and id strings.
 */
package com.ralrora.lib_model.im.model.bean

data class ChannelCreateBean(
        val data: ChannelCreateEntity?,
        val event: String?,
        val id: String?
)
