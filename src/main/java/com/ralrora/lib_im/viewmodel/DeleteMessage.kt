/*
 * Deletes one channel message through the repository inside launchOnIO, then publishes the handled
 * result to the delete-result holder.
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import kotlinx.coroutines.coroutineScope

internal suspend fun ImViewModel.deleteMessage(channelId: String, messageId: String) {
    coroutineScope {

        _messageDbListResult.value = BaseAppViewModel.BaseUiModel(true)
        val result: Result<String> = launchOnIO {
            val data = imRepository.deleteMessage(channelId, messageId)
            if (data is Result.Success) {
                // A success payload is overwritten with the message id, so observers learn which
                // message was removed.
                data.data = messageId
            }
            data
        }.invoke(this)

        _messageDeleteResult.value = result.handleResult()

    }
}
