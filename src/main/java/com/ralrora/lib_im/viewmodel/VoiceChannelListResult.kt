package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.im.model.bean.VoiceChannelEntity
import kotlinx.coroutines.CoroutineScope

/**
 * The IO block that loads the voice channels of serverId; VoiceChannelListCoroutine runs it.
 */
internal fun voiceChannelListResult(
    model: ImViewModel,
    serverId: String
): suspend CoroutineScope.() -> Result<List<VoiceChannelEntity>> = {
    model.messageHomeResp.getVoiceChannelList(serverId)
}
