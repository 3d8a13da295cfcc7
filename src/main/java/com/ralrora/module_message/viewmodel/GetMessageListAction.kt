package com.ralrora.module_message.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

class GetMessageListAction(
    private val viewModel: MessageHomeViewModel,
) {
    suspend fun run(scope: CoroutineScope) {
        // The loading state is published before the request so observers see it while the IO block
        // runs; the final value replaces it.
        viewModel._messageListResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO hands back the block, which is then run in the caller's scope
        val result = viewModel.launchOnIO {
            GetMessageListResultAction(viewModel).execute(this)
        }.invoke(scope)
        viewModel._messageListResult.value = viewModel.handleResult(result)
    }
}
