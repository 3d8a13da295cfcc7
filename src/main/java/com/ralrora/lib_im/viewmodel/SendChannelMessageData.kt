/*
 * Sends a channel message through imRepository inside the caller's coroutine scope. A success is
 * posted to the default EventBus, and an error is shown as a toast. Either way, the outcome then
 * replaces the loading state in _sendMessage.
 */
package com.ralrora.lib_im.viewmodel

import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.Attachments
import kotlinx.coroutines.coroutineScope
import org.greenrobot.eventbus.EventBus

suspend fun ImViewModel.sendChannelMessageData(
    channelId: String,
    serverId: String,
    content: String?,
    nonce: String,
    attachments: Attachments
) {
    coroutineScope {
        // Loading is shown before the request starts, so observers see it for the whole call.
        _sendMessage.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO hands back the block to run, which is then invoked in this scope
        launchOnIO {
            imRepository.sendChannelMessage(channelId, serverId, content, nonce, attachments)
        }.invoke(this).let {
            if (it is Result.Success) {
                EventBus.getDefault().post(it.data)
            } else if (it is Result.Error) {
                ToastUtils.showShort(it.exception)
            }
            // Runs after either branch, so the loading state is replaced by whatever handleResult
            // makes of the result.
            _sendMessage.value = handleResult(it)
        }
    }
}
