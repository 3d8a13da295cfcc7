/*
 * Passes the channel and message ids to imRepository.updateAck in the caller's scope and discards
 * the returned value.
 */
package com.ralrora.lib_im.viewmodel

import kotlinx.coroutines.coroutineScope

suspend fun ImViewModel.updateAck(channelId: String, messageId: String) {
    coroutineScope {
        launchOnIO {
            imRepository.updateAck(channelId, messageId)
        }.invoke(this)
    }
}
