/*
 * Fetches one page of the user's own communities for CommunityHomeViewModel. launchOnIO wraps the
 * mineCommunityResp call, which runs in this coroutineScope, so the function returns only once the
 * handled result is on _mineCommunityData.
 */
package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

/**
 * 获取我的社区列表（网络）
 * Loading is posted first; the handled page then replaces it on mineCommunityData.
 */
suspend fun CommunityHomeViewModel.getMineCommunityListRequest(page: Int) = coroutineScope {
    _mineCommunityData.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // launchOnIO hands back the block, which is then run in this scope
    val result = launchOnIO {
        mineCommunityResp.getMineCommunity(page)
    }.invoke(this)
    _mineCommunityData.value = handleResult(result)
}
