package com.ralrora.lib_im.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Unlike the dynamic-list calls, no loading state is posted before this request.
 */
suspend fun CoroutineScope.getUserInfoLoad(viewModel: FriendViewModel,vipId: String,serverId: String) {
    // launchOnIO returns a block that is then run in this scope
    val result = viewModel.launchOnIO {
        viewModel.friendRepository.getVipInfo(vipId, serverId)
    }.invoke(this)
    viewModel._userInfoResult.value = viewModel.handleResult(result)
}
