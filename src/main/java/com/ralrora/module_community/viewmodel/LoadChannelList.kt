/*
 * Fetches a server's channels, which also refreshes their cached copy on success, and publishes
 * the outcome on _channelList.
 */
package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

suspend fun  ChannelViewModel.loadChannelList(serviceId: String) = coroutineScope {
    // Observers see loading before the fetch starts.
    _channelList.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    val result = launchOnIO {
        fetchChannelList(serviceId)
    }.invoke(this)
    _channelList.value = handleResult(result)
}
