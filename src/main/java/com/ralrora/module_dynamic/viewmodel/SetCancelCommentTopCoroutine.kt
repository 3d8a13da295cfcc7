package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

class SetCancelCommentTopCoroutine(private val viewModel: DynamicHandleViewModel, private val id: String) {

    // launchOnIO hands back a block that is then run in the caller's scope
    suspend operator fun invoke(scope: CoroutineScope) =
        viewModel.run {
            // Loading is published first, and the handled result then overwrites it, so the last
            // observed value is always the outcome.
            _cancelCommentTopResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
            _cancelCommentTopResult.value = handleResult(viewModel.launchOnIO { SetCancelCommentTopRequest(viewModel, id).invoke() }.invoke(scope))
        }

}
