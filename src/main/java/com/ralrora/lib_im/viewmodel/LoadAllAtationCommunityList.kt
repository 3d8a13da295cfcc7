/*
 * Writes BaseUiModel(true) to _friendAllCommunityListResult, then awaits the repository call for
 * friendId run through launchOnIO in scope, and stores its handleResult() output.
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun FriendViewModel.loadAllAtationCommunityList(scope: CoroutineScope, friendId: String) {
    _friendAllCommunityListResult.value = BaseAppViewModel.BaseUiModel(true)
    val result = launchOnIO {
        friendRepository.getAllAtationCommunityList(friendId)
    }(scope)
    _friendAllCommunityListResult.value = result.handleResult()
}
