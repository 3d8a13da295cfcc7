package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Sets the delete state to loading first so observers see progress before the repository call,
 * then overwrites it with the handled result of that call.
 */
suspend fun DynamicHandleViewModel.runSetDynamicDelete(scope: CoroutineScope, id: String) {
    _dynamicDeleteResult.value = BaseAppViewModel.BaseUiModel(true)
    // launchOnIO hands back a block that is then run on the caller's scope
    val result = launchOnIO { dynamicHandleRepository.setDynamicCommunityDelete(id) }.invoke(scope)
    _dynamicDeleteResult.value = handleResult(result)
}
