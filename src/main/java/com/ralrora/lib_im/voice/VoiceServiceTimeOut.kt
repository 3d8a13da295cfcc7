/*
 * Sends the channel and server ids to the invite timeout API through launchOnIO, then leaves the
 * channel on success or falls back to timeOut on error.
 */
package com.ralrora.lib_im.voice

import com.ralrora.lib_http.result.Result
import kotlinx.coroutines.CoroutineScope

import java.util.HashMap

internal suspend fun VoiceService.timeOutSuspend(scope: CoroutineScope) {

    val params = HashMap<String, Any>()
    params["channel_id"] = mChannelId
    params["server_id"] = mServerId

    val result = launchOnIO {
        mInviteResponse.timeOut(params)
    }.invoke(scope)

    if (result is Result.Success<*>) {
        //离开频道
        leaveChannel()
    }
    if (result is Result.Error) {
        timeOut()
    }

}
