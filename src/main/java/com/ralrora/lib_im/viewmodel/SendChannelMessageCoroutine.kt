/*
 * Sends one channel message and reports it on _sendMessage, showing loading first and then running
 * the send through launchOnIO in the given scope. On success the returned data is posted to the
 * default EventBus and the handled result is published. On error a toast shows the exception and a
 * non-loading state carrying the nonce is published.
 */
package com.ralrora.lib_im.viewmodel

import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus

internal class SendChannelMessageCoroutine(
    private val model: ImViewModel,
    private val channelId: String,
    private val content: String,
    private val nonce: String,
    private val serverId: String,
) {
    suspend fun run(scope: CoroutineScope) {
        model._sendMessage.value = BaseAppViewModel.BaseUiModel(showLoading = true)

        val result =
            model.launchOnIO { SendChannelMessageResultCoroutine(model, channelId, content, nonce, serverId).run() }
                .invoke(scope)

        // Any result that is neither Success nor Error leaves _sendMessage showing loading.
        if (result is Result.Success) {
            EventBus.getDefault().post(result.data)
            model._sendMessage.value = model.handleResult(result)
        }

        if (result is Result.Error) {
            ToastUtils.showShort(result.exception)
            model._sendMessage.value = BaseAppViewModel.BaseUiModel(false, nonce)
        }
    }
}
