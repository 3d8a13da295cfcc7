package com.ralrora.module_message.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.launch

fun MessageHomeViewModel.setChannelName(server_id: String, top: String) {
    viewModelScope.launch {
        // Loading is published before the request starts, so observers see it first; the same
        // LiveData then receives the handled result, replacing it.
        _groupSettingMessageResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO hands back the request block, which is then run in this scope
        _groupSettingMessageResult.value = handleResult(
            launchOnIO {
                messageHomeResp.setChannelName(server_id, top)
            }.invoke(this)
        )
    }
}
