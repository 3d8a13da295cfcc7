/*
 * Binds a WX account from data, then publishes the handled outcome to _bindWXResult.
 */
package com.ralrora.module_user.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.launch

fun UserViewModel.setBindWX(data: String) {
    viewModelScope.launch {
        // Posted before the call, so observers hold a state while it runs.
        _bindWXResult.setValue(BaseAppViewModel.BaseUiModel(true))
        val result = launchOnIO {
            userRepository.bindWX(data)
        }
        _bindWXResult.setValue(handleResult(result(this)))
    }
}
