package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getLikeListLoad(
    model: DynamicHandleViewModel,
    id: ArrayList<*>
) {
    // The loading state is posted before the fetch, so observers show progress; the handled result
    // then replaces it.
    model._likeListResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // launchOnIO hands back the block, which is then run in this scope
    val result = model.launchOnIO(getLikeListFetch(model, id)).invoke(this)
    model._likeListResult.value = model.handleResult(result)
}
