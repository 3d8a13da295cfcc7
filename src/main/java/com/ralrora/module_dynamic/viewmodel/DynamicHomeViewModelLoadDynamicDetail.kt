package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

suspend fun DynamicHomeViewModel.getDynamicDetail(id : String) = coroutineScope {
    // Observers see the loading state first. It stays until the handled detail result overwrites
    // it.
    _dynamicDetailResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)

    // launchOnIO yields the block, which then runs in this scope
    val result = launchOnIO {
        homeRepository.getDynamicDetail(id)
    }(this)
    // The request has finished by this point.
    val model = handleResult(result)
    _dynamicDetailResult.value = model
}
