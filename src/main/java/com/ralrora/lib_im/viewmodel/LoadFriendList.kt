/*
 * Sets _friendListResult to BaseUiModel(true), awaits the friend list fetched through launchOnIO
 * in scope, then overwrites it with handleResult().
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun FriendViewModel.loadFriendList(scope: CoroutineScope) {
    _friendListResult.value = BaseAppViewModel.BaseUiModel(true)
    val result = launchOnIO {
        friendRepository.getFriendList()
    }(scope)
    _friendListResult.value = result.handleResult()
}
