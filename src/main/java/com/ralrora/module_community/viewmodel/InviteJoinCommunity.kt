/*
 * Joins a community by invite code, posting a loading state first and the handled result
 * afterwards.
 */
package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun CommunityHomeViewModel.inviteJoinCommunityRequest(inviteCode: String) = launchOnUI {
    _inviteJoinCommunityResult.value = BaseAppViewModel.BaseUiModel(true)

    // The coroutine suspends here until the join returns, so the loading state stays visible
    // meanwhile.
    val result = withContext(Dispatchers.IO) {
        joinInviteResult(inviteCode)
    }

    _inviteJoinCommunityResult.value = handleResult(result)
}
