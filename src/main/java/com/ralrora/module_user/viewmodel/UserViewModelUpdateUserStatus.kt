package com.ralrora.module_user.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

/**
 * 更新用户状态结果
 */
internal suspend fun UserViewModel.updateUserStatus(data: String?) {
    // Signal loading before the request. A null status is forwarded to the repository as is.
    _updateUserStatusResult.value = BaseAppViewModel.BaseUiModel(true)
    val block = launchOnIO { userRepository.updateUserStatus(data) }
    // launchOnIO hands back the block, which still has to be run on a scope
    val result = coroutineScope { block.invoke(this) }
    // Final value replaces the loading state once the call returns.
    _updateUserStatusResult.value = result.handleResult()
}
