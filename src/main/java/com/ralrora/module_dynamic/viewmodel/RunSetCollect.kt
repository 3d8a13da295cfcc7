package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Marks the collect request as loading first, then replaces that state with the handled result
 * once the repository call returns.
 */
internal suspend fun DynamicHandleViewModel.runSetCollect(scope: CoroutineScope, id: String) {
    _collectHandleResult.value = BaseAppViewModel.BaseUiModel(
        showLoading = true
    )
    // launchOnIO hands back the block, which is then run in the caller's scope
    val result =
        launchOnIO {
            dynamicHandleRepository.setCollect(id)
        }.invoke(scope)
    _collectHandleResult.value = handleResult(result)
}
