/*
 * Runs a search for the given text and publishes its loading state and then its outcome to
 * _searchResult.
 */
package com.ralrora.module_message.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

class GetSearchAction(private val viewModel: MessageHomeViewModel, private val content: String) {
    suspend fun run(scope: CoroutineScope) {
        viewModel._searchResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        val result = viewModel.launchOnIO {
            GetSearchResultAction(viewModel, content).execute(this)
        }.invoke(scope)
        // handleResult turns the raw result into the UI model that replaces the loading state.
        viewModel._searchResult.value = viewModel.handleResult(result)
    }
}
