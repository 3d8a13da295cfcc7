package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Shows loading on the cancel-precision result before the request, then overwrites it with the
 * handled outcome from the repository call.
 */
internal suspend fun DynamicHandleViewModel.runSetCommentCancelPrecision(scope: CoroutineScope, id: String) {
    _commentCancelPrecisionResult.value = BaseAppViewModel.BaseUiModel(
        showLoading = true
    )
    // launchOnIO hands back the block, which is then run in the caller's scope
    val result =
        launchOnIO {
            dynamicHandleRepository.setCancelCommentPrecision(id)
        }.invoke(scope)
    _commentCancelPrecisionResult.value = handleResult(result)
}
