package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import kotlinx.coroutines.coroutineScope

/**
 * 发送消息
 */
internal suspend fun ChannelViewModel.sendChannelMessageDataTask(
    channelId: String,
    content: String,
    nonce: String,
    serverId: String
) {
    // coroutineScope suspends until the request finishes, so the caller resumes only after the
    // final state is posted.
    coroutineScope {
        // Loading is posted before the request so observers show progress first.
        _sendMessage.value = BaseUiModel(showLoading = true)
        // launchOnIO hands back the request block, which is then run in this scope
        val result = launchOnIO {
            sendChannelMessageDataResult(
                channelId, content, nonce, serverId
            )
        }.invoke(this)
        _sendMessage.value = handleResult(result)
    }
}
