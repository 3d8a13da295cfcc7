/*
 * Publishes a loading state, fetches one page of the community list through launchOnIO, then
 * replaces the loading state with the handled result.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

suspend fun DynamicHomeViewModel.getDynamicCommunityList(id : String , page : Int) = coroutineScope {
    _dynamicCommunityListResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // launchOnIO yields the block, which then runs in this scope
    val result = launchOnIO {
        // Page size is fixed at 20.
        homeRepository.getDynamicCommunityList(id = id, page = page, size = 20)
    }(this)
    val model = handleResult(result)
    _dynamicCommunityListResult.value = model
}
