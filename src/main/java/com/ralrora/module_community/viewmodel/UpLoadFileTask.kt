/*
 * Uploads a file on the IO launcher and publishes the outcome to _uploadPic, with no loading state
 * set first. Success and failure both carry the caller's nonce, so the UI can tell which pending
 * upload finished; any other result leaves _uploadPic unchanged.
 */
package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.im.model.bean.FileResultBean
import kotlinx.coroutines.coroutineScope

import java.io.File

/**
 * 上传图片
 */
internal suspend fun ChannelViewModel.upLoadFileTask(serviceId: String, file: File, nonce: String) {
    coroutineScope {
        // launchOnIO hands back the request block, which is then run in this scope
        val result = launchOnIO { fileRepository.uploadFile(serviceId, file) }.invoke(this)
        if (result is Result.Success<FileResultBean>) {
            val uploadData = result.data
            // Stamping the nonce on the returned bean ties the server result back to the local
            // upload request.
            uploadData.nonce = nonce
            _uploadPic.value = BaseUiModel(showSuccess = uploadData)
        } else if (result is Result.Error) {
            _uploadPic.value = BaseUiModel(
                showError = nonce
            )
        }
    }
}
