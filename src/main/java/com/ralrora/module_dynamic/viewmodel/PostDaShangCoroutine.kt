package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

class PostDaShangCoroutine(private val viewModel: DynamicHandleViewModel, private val id: String, private val ammount: String) {

    // launchOnIO hands back a block that is then run in the caller's scope
    suspend operator fun invoke(scope: CoroutineScope) =
        viewModel.run {
            // The loading state is set before the request runs, so observers see loading until
            // handleResult replaces it on the next line.
            _daShangResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
            _daShangResult.value = handleResult(viewModel.launchOnIO { PostDaShangRequest(viewModel, id, ammount).invoke() }.invoke(scope))
        }

}
