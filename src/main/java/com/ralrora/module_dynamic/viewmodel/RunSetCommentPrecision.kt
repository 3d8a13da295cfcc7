package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes a loading state before the precision request so observers see it, then replaces it
 * with the handled result.
 */
internal suspend fun DynamicHandleViewModel.runSetCommentPrecision(scope: CoroutineScope, id: String) {
    _commentPrecisionResult.value = BaseAppViewModel.BaseUiModel(
        showLoading = true
    )
    // launchOnIO hands back the block, which is then run in the caller's scope
    val result =
        launchOnIO {
            dynamicHandleRepository.setCommentPrecision(id)
        }.invoke(scope)
    _commentPrecisionResult.value = handleResult(result)
}
