package com.ralrora.module_message.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import kotlinx.coroutines.CoroutineScope

//静音消息
internal suspend fun MessageHomeViewModel.muteMessage(scope: CoroutineScope, serverId: String, isMute: Int, position: Int) {
    _muteMessageResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    val result = launchOnIO {
        messageHomeResp.muteMessage(serverId, isMute)
    }.invoke(scope)
    // Only success posts a value; on failure the loading state stays and no error reaches
    // observers.
    when (result) {
        is Result.Success -> {
            // The list position is sent back in showSuccess so the caller can update that one row.
            _muteMessageResult.value = BaseAppViewModel.BaseUiModel(showSuccess = position)
        }
        else -> {
        }
    }
}
