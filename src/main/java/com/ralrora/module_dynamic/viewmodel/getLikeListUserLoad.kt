package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getLikeListUserLoad(
    model: DynamicHandleViewModel,
    id: String, type: String
) {
    // Loading is shown before the request, then overwritten by the handled result once the fetch
    // returns.
    model._likeListUserResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // launchOnIO hands back the block, which is then run in this scope
    val result = model.launchOnIO(com.ralrora.module_dynamic.viewmodel.getLikeListUserFetch(model, id, type)).invoke(this)
    model._likeListUserResult.value = model.handleResult(result)
}
