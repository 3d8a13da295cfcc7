package com.ralrora.module_user.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope
import java.io.File

/**
 * @description 上传文件
 */
internal suspend fun UserViewModel.uploadAvatar(file: File) {
    // Post a loading state first so observers see the upload as in progress before the network
    // call starts.
    _uploadFileResult.value = BaseAppViewModel.BaseUiModel(true)
    val block = launchOnIO { userRepository.uploadAvatar(file) }
    // launchOnIO hands back the block, which still has to be run on a scope
    val result = coroutineScope { block.invoke(this) }
    // Replaces the loading state whether the upload succeeded or failed.
    _uploadFileResult.value = result.handleResult()
}
