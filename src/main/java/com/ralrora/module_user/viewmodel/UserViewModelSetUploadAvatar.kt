/*
 * Uploads the avatar file and returns launchOnIO's value as is; call it from a coroutine.
 */
package com.ralrora.module_user.viewmodel

import java.io.File

suspend fun UserViewModel.setUploadAvatar(file: File) = launchOnIO {
    uploadRepository.uploadAvatar(file)
}
