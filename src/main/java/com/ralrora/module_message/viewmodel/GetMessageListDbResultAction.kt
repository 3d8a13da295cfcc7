package com.ralrora.module_message.viewmodel

import android.app.Application
import kotlinx.coroutines.CoroutineScope

class GetMessageListDbResultAction(
    private val viewModel: MessageHomeViewModel
) {
    /**
     * The scope is unused; this reads the chat list stored in the local database.
     */
    suspend fun execute(scope: CoroutineScope) = run {
        viewModel.messageHomeResp.getDbMessageList(viewModel.getApplication<Application>())
    }
}
