package com.ralrora.module_message.viewmodel

import android.app.Application
import kotlinx.coroutines.CoroutineScope

class GetMessageListResultAction(
    private val viewModel: MessageHomeViewModel
) {
    /**
     * The scope parameter is unused; the DB list is read with the application context from the
     * view model.
     */
    suspend fun execute(scope: CoroutineScope) = run {
        viewModel.messageHomeResp.getDbMessageList(viewModel.getApplication<Application>())
    }
}
