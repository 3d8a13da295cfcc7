/*
 * Binds a QQ account from data, then publishes the handled outcome to _bindQQResult.
 */
package com.ralrora.module_user.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.launch

fun UserViewModel.setBindQQ(data: String) {
    viewModelScope.launch {
        // setValue works here because viewModelScope runs on the main thread.
        _bindQQResult.setValue(BaseAppViewModel.BaseUiModel(true))
        val result = launchOnIO {
            userRepository.bindQQ(data)
        }
        _bindQQResult.setValue(handleResult(result(this)))
    }
}
