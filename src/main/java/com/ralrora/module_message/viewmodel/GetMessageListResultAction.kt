package com.ralrora.module_message.viewmodel

import android.app.Application
import kotlinx.coroutines.CoroutineScope

class GetMessageListResultAction(
    private val viewModel: MessageHomeViewModel
) {
    /**
     * The scope parameter is unused; the chat list is fetched from the server.
     */
    suspend fun execute(scope: CoroutineScope) = run {
        viewModel.messageHomeResp.getMessageList()
    }
}
