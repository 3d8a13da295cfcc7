/*
 * Sets _friendMemberListResult to BaseUiModel(true) before the request, and once the member list
 * call run through launchOnIO in scope returns, replaces it with handleResult().
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun FriendViewModel.loadFriendMemberList(scope: CoroutineScope) {
    _friendMemberListResult.value = BaseAppViewModel.BaseUiModel(true)
    val result = launchOnIO {
        friendRepository.getFriendMemberList()
    }(scope)
    _friendMemberListResult.value = result.handleResult()
}
