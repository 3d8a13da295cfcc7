/*
 * Reads channel list data from the local database on IO, then publishes it from the UI coroutine.
 */
package com.ralrora.lib_im.viewmodel

internal fun ImViewModel.getChannelListDataDb(channelId: String) {
    launchOnUI {
        val result = launchOnIO {
            getChannelListDataDbResult(
                channelId
            )
        }.invoke(this)
        _messageFirstAllDbListResult.value = result
    }
}
