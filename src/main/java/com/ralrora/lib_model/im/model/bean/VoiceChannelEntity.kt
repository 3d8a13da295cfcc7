/*
 * Holds a voice channel's id, name and user count, all as non-null strings, so the count needs
 * parsing before any arithmetic.
 */
package com.ralrora.lib_model.im.model.bean

data class VoiceChannelEntity(
        val channel_id: String, // 频道id
        val count: String, //  用户数量
        val nickname: String //  频道名称
)
