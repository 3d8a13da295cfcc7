/*
 * Carries a code plus a voice channel id and token, either of which may be null.
 */
package com.ralrora.lib_model.im.model.bean

data class CreateVoiceResult(
    val code: Int,
    val voice_channel_id: String?,
    val token: String?,
)
