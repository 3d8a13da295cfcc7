package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Sets the loading state before the request, then publishes whatever handleResult makes of the
 * outcome once the block finishes.
 */
internal suspend fun ChannelViewModel.getMemberList(
    scope: CoroutineScope, serviceId: String, name: String, mMemberPage: Int, roleId: String, time: String
) {
    // Must come before the request so observers see loading first.
    _memberList.setValue(BaseAppViewModel.BaseUiModel(true))
    // launchOnIO hands back a block that is then run with the caller's scope
    val result = launchOnIO {
        fetchMemberList(serviceId, name, mMemberPage, roleId, time)
    }.invoke(scope)
    _memberList.setValue(handleResult(result))
}
