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
    // Success posts the row position, an error its message; any other result clears the loading
    // state.
    when (result) {
        is Result.Success -> {
            // The list position is sent back in showSuccess so the caller can update that one row.
            _muteMessageResult.value = BaseAppViewModel.BaseUiModel(showSuccess = position)
        }
        is Result.Error -> {
            _muteMessageResult.value = BaseAppViewModel.BaseUiModel(showError = result.exception)
        }
        else -> {
            _muteMessageResult.value = BaseAppViewModel.BaseUiModel(showLoading = false)
        }
    }
}
