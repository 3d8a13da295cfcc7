/*
 * Fetches system recommendations, posting a loading state and then the handled result to
 * _systemRecDynamicResult.
 */
package com.ralrora.module_message.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

//系统推荐
internal suspend fun MessageHomeViewModel.getSystemRec(scope: CoroutineScope) {
    _systemRecDynamicResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    val result = launchOnIO {
        // The action receives the view model and the block's scope.
        GetSystemRecResultAction(this@getSystemRec).execute(this)
    }.invoke(scope)
    _systemRecDynamicResult.value = result.handleResult()
}
