/*
 * Sends a leave request with the service's channel and server ids through mInviteResponse. It then
 * calls leaveChannel on Success or leaveInvite on Error, and any other result triggers neither.
 */
package com.ralrora.lib_im.voice

import com.ralrora.lib_http.result.Result

import kotlinx.coroutines.CoroutineScope

// 邀请离开频道
suspend fun CoroutineScope.runLeaveInvite(
    service: VoiceService
) {
    val params: MutableMap<String, Any> = hashMapOf()
    params["channel_id"] = service.mChannelId
    params["server_id"] = service.mServerId
    val result = service.launchOnIO { service.mInviteResponse.leaveVoice(params) }.invoke(this)
    if (result is Result.Success<*>) {
        service.leaveChannel()
    }
    if (result is Result.Error) {
        service.leaveInvite()
    }
}
