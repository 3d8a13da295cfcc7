package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * The precision state holds a loading model until the repository call returns. Whatever that call
 * yields is then passed through handleResult to become the final state.
 */
suspend fun DynamicHandleViewModel.runSetDynamicPrecision(scope: CoroutineScope, id: String) {
    _dynamicPrecisionResult.value = BaseAppViewModel.BaseUiModel(true)
    // launchOnIO hands back a block that is then run on the caller's scope
    val result = launchOnIO { dynamicHandleRepository.setDynamicPrecision(id) }.invoke(scope)
    _dynamicPrecisionResult.value = handleResult(result)
}
