/*
 * Fetches one page of all communities off the main thread and publishes the handled result to the
 * search stream.
 */
package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 搜索所有圈子
 */
fun CommunityHomeViewModel.searchAllCommunity(page: Int, server_name: String, row: Int) = launchOnUI {
    // only pages after the first one show the loading state
    if (page != 0) {
        _searchAllCommunityResult.value = BaseAppViewModel.BaseUiModel(true)
    }

    val result = withContext(Dispatchers.IO) {
        searchCommunityResp.searchAllCommunityAsync(page, server_name, row)
    }

    // For page 0 this is the only value emitted, since no loading state precedes it.
    _searchAllCommunityResult.value = handleResult(result)
}
