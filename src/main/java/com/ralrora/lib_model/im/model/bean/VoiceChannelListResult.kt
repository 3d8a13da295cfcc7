/*
 * Pairs an integer result code with a non-null list of VoiceChannelEntity items.
 */
package com.ralrora.lib_model.im.model.bean

data class VoiceChannelListResult(
    val code: Int,
    val list: List<VoiceChannelEntity>
    )
