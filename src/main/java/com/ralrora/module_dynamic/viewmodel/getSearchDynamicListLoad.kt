package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getSearchDynamicListLoad(
    model: DynamicHandleViewModel,
    content: String,
    type: String,
    page: Int
) {
    // Search state goes to loading first; the handled result for this content, type and page
    // replaces it afterward.
    model._searchResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // launchOnIO hands back the block, which is then run in this scope
    val result = model.launchOnIO(com.ralrora.module_dynamic.viewmodel.getSearchDynamicListFetch(model, content, type, page)).invoke(this)
    model._searchResult.value = model.handleResult(result)
}
