package com.ralrora.module_message.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.launch

/**
 * Shares _groupSettingMessageResult with setChannelName, so observers cannot tell which of the two
 * calls a given result came from.
 */
fun MessageHomeViewModel.setMuteStatus(server_id: String, top: String) {
    viewModelScope.launch {
        // Loading is set first; handleResult's output then overwrites it once the request block
        // returns.
        _groupSettingMessageResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO hands back the request block, which is then run in this scope
        _groupSettingMessageResult.value = handleResult(
            launchOnIO {
                messageHomeResp.setMuteStatus(server_id, top)
            }.invoke(this)
        )
    }
}
