/*
 * Asks the repository for the user's settings inside viewModelScope and publishes the handled
 * result to _userSettingResult.
 */
package com.ralrora.module_user.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**获取用户绑定三方授权登录信息*/
fun UserViewModel.getUserSettings() {
    viewModelScope.launch {
        val result = launchOnIO { userRepository.getUserSettings() }
        _userSettingResult.setValue(handleResult(result(this)))
    }
}
