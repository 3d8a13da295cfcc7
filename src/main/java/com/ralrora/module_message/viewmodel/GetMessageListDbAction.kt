package com.ralrora.module_message.viewmodel

import com.ralrora.lib_http.result.Result
import kotlinx.coroutines.CoroutineScope

class GetMessageListDbAction(
    private val viewModel: MessageHomeViewModel,
) {
    suspend fun run(scope: CoroutineScope) {
        val result = viewModel.launchOnIO {
            GetMessageListDbResultAction(viewModel).execute(this)
        }.invoke(scope) as Result.Success<*>?

        if (result != null) {
            viewModel._messageListDbResult.value = viewModel.handleResult(result)
        }
    }
}
