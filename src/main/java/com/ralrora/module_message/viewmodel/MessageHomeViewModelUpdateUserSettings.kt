package com.ralrora.module_message.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import kotlinx.coroutines.launch

fun MessageHomeViewModel.updateUserSettings(data: UserSettingsBean) {
    viewModelScope.launch {
        // Loading is emitted first, then replaced by handleResult's output for the settings
        // update, so the two values arrive in that order.
        _updateUserSettingsResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO hands back the request block, which is then run in this scope
        _updateUserSettingsResult.value = handleResult(
            launchOnIO {
                userRepository.updateUserSettings(data)
            }.invoke(this)
        )
    }
}
