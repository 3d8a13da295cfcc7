package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes loading on _joinResult, then the handled join outcome from the same LiveData.
 */
internal suspend fun ChannelViewModel.joinCommunity(scope: CoroutineScope, serverId: String) {
    // Loading goes out before the network call starts.
    _joinResult.setValue(BaseAppViewModel.BaseUiModel(true))
    // launchOnIO hands back a block that is then run with the caller's scope
    val result = launchOnIO {
        joinCommunityResult(serverId)
    }.invoke(scope)
    _joinResult.setValue(handleResult(result))
}
