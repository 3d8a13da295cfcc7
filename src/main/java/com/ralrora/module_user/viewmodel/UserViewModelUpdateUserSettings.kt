package com.ralrora.module_user.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import kotlinx.coroutines.coroutineScope

/**
 * @description 更新用户设置
 */
internal suspend fun UserViewModel.updateUserSettings(data: UserSettingsBean) {
    // Mark the settings update as in progress before the repository call suspends.
    _updateUserSettingsResult.value = BaseAppViewModel.BaseUiModel(true)
    val block = launchOnIO { userRepository.updateUserSettings(data) }
    // launchOnIO hands back the block, which still has to be run on a scope
    val result = coroutineScope { block.invoke(this) }
    // The handled result always replaces the loading state, on success or failure alike.
    _updateUserSettingsResult.value = result.handleResult()
}
