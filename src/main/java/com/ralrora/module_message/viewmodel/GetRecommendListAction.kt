/*
 * Fetches the recommendation list for the message home screen and publishes its loading state and
 * then its outcome to _recommendResult.
 */
package com.ralrora.module_message.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

class GetRecommendListAction(private val viewModel: MessageHomeViewModel) {
    suspend fun run(scope: CoroutineScope) {
        // Observers see loading first, and it is replaced only after the request returns.
        viewModel._recommendResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        val result = viewModel.launchOnIO {
            GetRecommendResultAction(viewModel).execute(this)
        }.invoke(scope)
        viewModel._recommendResult.value = viewModel.handleResult(result)
    }
}
