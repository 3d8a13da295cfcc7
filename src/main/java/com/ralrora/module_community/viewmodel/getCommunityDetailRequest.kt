/*
 * Loads one community's detail for CommunityHomeViewModel and suspends until the result is posted.
 * Loading is posted first. handlePermission runs only on success and before the final post, so
 * observers of communityDetail never get a successful detail whose permissions are not yet
 * rebuilt.
 */
package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import kotlinx.coroutines.coroutineScope

/**
 * 获取社区详情
 * A fetched detail first rebuilds serverPermission, as the database detail does, and is then
 * posted to communityDetail.
 */
suspend fun CommunityHomeViewModel.getCommunityDetailRequest(serverId: String) = coroutineScope {
    _communityDetail.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // launchOnIO hands back the block, which is then run in this scope
    val result = launchOnIO {
        communityDetailRepository.getCommunityDetail(serverId)
    }.invoke(this)
    if (result is Result.Success) {
        handlePermission(result.data)
    }
    _communityDetail.value = handleResult(result)
}
