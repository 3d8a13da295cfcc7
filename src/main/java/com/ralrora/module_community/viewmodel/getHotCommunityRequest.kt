/*
 * Fetches one page of hot communities, with row items per page, for CommunityHomeViewModel.
 * launchOnIO wraps the repository call, which then runs in this coroutineScope, so the function
 * returns only after the result is on _hotCommunityResult.
 */
package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

/**
 * 获取热门社区
 * Loading is posted first; the handled page then replaces it on hotCommunityResult.
 */
suspend fun CommunityHomeViewModel.getHotCommunityRequest(row: Int, page: Int) = coroutineScope {
    _hotCommunityResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // launchOnIO hands back the block, which is then run in this scope
    val result = launchOnIO {
        hotCommunityResp.getHotCommunity(row, page)
    }.invoke(this)
    _hotCommunityResult.value = handleResult(result)
}
