package com.ralrora.module_community.viewmodel

import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.db.AppDatabase

// On success the cached channels of the server are replaced by the fetched ones.
suspend fun ChannelViewModel.fetchChannelList(serviceId: String) =
    when (val result = channelRepository.getChannelList(serviceId)) {
        is Result.Success -> {
            // Delete before insert so channels no longer returned by the server leave the cache. A
            // failed fetch skips both steps and keeps the old cache.
            AppDatabase.getInstance(getApplication()).channelDao().deleteServerChannel(serviceId)
            AppDatabase.getInstance(getApplication()).channelDao().insertFor(result.data, serviceId)
            result
        }
        else -> result
    }
