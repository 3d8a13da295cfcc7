package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

/**
 * Loading is flagged before the request, so observers of the black-list result see a pending state
 * until it finishes.
 */
internal suspend fun FriendViewModel.setFriendBlackRequest(friendId: String, remark: String) {
    coroutineScope {
        _friendBlackResult.value = BaseAppViewModel.BaseUiModel(true)
        // launchOnIO hands back the block, which is then run in this scope
        val result = launchOnIO {
            friendRepository.setBlackFriend(friendId, remark)
        }.invoke(this)
        _friendBlackResult.value = result.handleResult()
    }
}
