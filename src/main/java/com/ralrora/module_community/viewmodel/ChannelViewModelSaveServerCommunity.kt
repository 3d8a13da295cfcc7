package com.ralrora.module_community.viewmodel

import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import kotlinx.coroutines.CoroutineScope

/**
 * Writes the server detail locally through launchOnIO; no loading state or result is published.
 */
internal suspend fun ChannelViewModel.saveServerCommunity(scope: CoroutineScope, mServer: CommunityServerDetailBean) {
    // launchOnIO hands back a block that is then run with the caller's scope
    launchOnIO {
        updateServerCommunity(mServer)
    }.invoke(scope)
}
