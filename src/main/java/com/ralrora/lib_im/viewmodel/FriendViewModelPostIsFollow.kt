package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

//查询是否关注用户
internal suspend fun FriendViewModel.postIsFollowRequest(id: String) {
    // The loading state and the handled result are both written inside this scope, so the caller
    // resumes only after the result is published.
    coroutineScope {
        _dynamicIsFollowResult.value = BaseAppViewModel.BaseUiModel(true)
        // launchOnIO hands back the block, which is then run in this scope
        val result = launchOnIO {
            friendRepository.isFollow(id)
        }.invoke(this)
        _dynamicIsFollowResult.value = result.handleResult()
    }
}
