/*
 * Publishes a loading state, fetches the drafts count from channelRepository, then replaces that
 * state with the handled result.
 */
package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

suspend fun ChannelViewModel.loadDraftsCount() = coroutineScope {
    _draftsCountResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    val result = launchOnIO {
        channelRepository.getDraftsCount()
    }.invoke(this)
    _draftsCountResult.value = handleResult(result)
}
