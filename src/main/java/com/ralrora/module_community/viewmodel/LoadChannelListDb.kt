/*
 * Reads one server's cached channels and publishes them as an ArrayList on channelListDbResult,
 * with no loading state.
 */
package com.ralrora.module_community.viewmodel

import com.ralrora.lib_model.db.AppDatabase
import kotlinx.coroutines.coroutineScope

suspend fun ChannelViewModel.loadChannelListDb(serviceId: String) = coroutineScope {
    channelListDbResult.value = launchOnIO {
        ArrayList(AppDatabase.getInstance(getApplication()).channelDao().getDataList(serviceId))
    }.invoke(this)
}
