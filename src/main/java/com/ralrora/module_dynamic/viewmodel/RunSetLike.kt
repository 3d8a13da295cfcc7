package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Marks the like state as loading, runs the like request through launchOnIO on the given scope,
 * then replaces the loading state with the handled result.
 */
suspend fun DynamicHandleViewModel.runSetLike(scope: CoroutineScope, id: String) {
    _likeHandleResult.value = BaseAppViewModel.BaseUiModel(true)
    // launchOnIO hands back a block that is then run on the caller's scope
    val result = launchOnIO { dynamicHandleRepository.setLike(id) }.invoke(scope)
    _likeHandleResult.value = handleResult(result)
}
