package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Publishes loading on _quitResult, then the handled quit outcome from the same LiveData.
 */
internal suspend fun ChannelViewModel.quitCommunity(scope: CoroutineScope, serverId: String) {
    // Loading goes out before the network call starts.
    _quitResult.setValue(BaseAppViewModel.BaseUiModel(true))
    // launchOnIO hands back a block that is then run with the caller's scope
    val result = launchOnIO {
        quitCommunityResult(serverId)
    }.invoke(scope)
    _quitResult.setValue(handleResult(result))
}
