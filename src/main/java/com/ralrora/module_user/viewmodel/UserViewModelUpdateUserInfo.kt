package com.ralrora.module_user.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

/**
 * @description 更新用户信息
 */
internal suspend fun UserViewModel.updateUserInfo(nickname: String? = null, avatar: String? = null, sex: Int? = null) {
    // Loading state goes out before the request. Null arguments are passed through unchanged to
    // the repository.
    _updateUserInfoResult.value = BaseAppViewModel.BaseUiModel(true)
    val block = launchOnIO { userRepository.updateUserInfo(nickname, avatar, sex) }
    // launchOnIO hands back the block, which still has to be run on a scope
    val result = coroutineScope { block.invoke(this) }
    // Overwrites the loading state with the outcome, so observers never stay stuck on loading.
    _updateUserInfoResult.value = result.handleResult()
}
