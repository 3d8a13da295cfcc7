/*
 * Loads the chat list stored in the local database and publishes it to _messageListDbResult, with
 * no loading state shown first.
 */
package com.ralrora.module_message.viewmodel

import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import kotlinx.coroutines.CoroutineScope

class GetMessageListDbAction(
    private val viewModel: MessageHomeViewModel,
) {
    suspend fun run(scope: CoroutineScope) {
        // A null result leaves _messageListDbResult unchanged, so observers keep the previous
        // value.
        val result = viewModel.launchOnIO {
            GetMessageListDbResultAction(viewModel).execute(this)
        }.invoke(scope) as Result.Success<List<ChatDataEntity>>?

        if (result != null) {
            viewModel._messageListDbResult.value = viewModel.handleResult(result)
        }
    }
}
