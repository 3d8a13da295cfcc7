/*
 * Sets the detail-status result to loading, fetches the status for the given id through
 * launchOnIO, then publishes handleResult's model.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

suspend fun DynamicHomeViewModel.getDynamicStatus(dyanmic_id : String) = coroutineScope {
    _dynamicDetailStatusResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // launchOnIO yields the block, which then runs in this scope
    val result = launchOnIO {
        homeRepository.getDynamicStatus(dyanmic_id)
    }(this)
    val model = handleResult(result)
    // This write replaces the loading model.
    _dynamicDetailStatusResult.value = model
}
