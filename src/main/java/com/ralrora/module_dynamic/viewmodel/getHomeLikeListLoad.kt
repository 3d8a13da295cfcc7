package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getHomeLikeListLoad(
    model: DynamicHandleViewModel,
    mPage: Int
) {
    // Shows loading first; the result of the page fetch then replaces this state on the same live
    // value.
    model._homeLikeListResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // launchOnIO hands back the block, which is then run in this scope
    val result = model.launchOnIO(getHomeLikeListFetch(model, mPage)).invoke(this)
    model._homeLikeListResult.value = model.handleResult(result)
}
