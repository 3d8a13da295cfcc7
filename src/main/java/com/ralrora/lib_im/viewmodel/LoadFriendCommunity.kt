/*
 * Publishes BaseUiModel(true) to _friendCommunityListResult, then awaits the community list for
 * friendId via launchOnIO in scope and replaces that value with handleResult().
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun FriendViewModel.loadFriendCommunity(scope: CoroutineScope, friendId: String) {
    _friendCommunityListResult.value = BaseAppViewModel.BaseUiModel(true)
    val result = launchOnIO {
        friendRepository.getFriendCommunityList(friendId)
    }(scope)
    _friendCommunityListResult.value = result.handleResult()
}
