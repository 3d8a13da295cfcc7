package com.ralrora.module_message.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.launch

fun MessageHomeViewModel.setTopMessage(server_id: String, top: String, position: Int) {
    viewModelScope.launch {
        _topMessageResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO hands back the request block, which is then run in this scope
        launchOnIO {
            messageHomeResp.setTopStatus(server_id, top)
        }.invoke(this)
        // The response is not passed to handleResult; observers get only the list position,
        // emitted after the request block returns.
        _topMessageResult.value = BaseAppViewModel.BaseUiModel<Int>(showSuccess = position)
    }
}
