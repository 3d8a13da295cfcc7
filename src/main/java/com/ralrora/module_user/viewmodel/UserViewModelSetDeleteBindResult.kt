/*
 * Removes the binding given by data, posting BaseUiModel(true) and then the handled result to
 * _deleteBindResult.
 */
package com.ralrora.module_user.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.launch

fun UserViewModel.setDeleteBindResult(data: String) {
    viewModelScope.launch {
        _deleteBindResult.setValue(BaseAppViewModel.BaseUiModel(true))
        val result = launchOnIO {
            userRepository.deleteBind(data)
        }
        // result is invoked with this coroutine's scope before handleResult maps it.
        _deleteBindResult.setValue(handleResult(result(this)))
    }
}
