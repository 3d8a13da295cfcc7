/*
 * Uploads a file through fileResp and reports the outcome to uploadPicResult, with both outcomes
 * tagged by the caller's nonce.
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import java.io.File
import kotlinx.coroutines.coroutineScope

suspend fun ImViewModel.setUploadFile(serviceId: String, toFile: File, nonce: String) {
    coroutineScope {
        launchOnIO { fileResp.uploadFile(serviceId, toFile) }.invoke(this).let {
            if (it is Result.Success) {
                // On success the nonce is stored inside the returned data; on error the nonce
                // itself is sent as showError.
                it.data.nonce = nonce
                uploadPicResult.value = BaseAppViewModel.BaseUiModel(showLoading = false, showSuccess = it.data)
            } else if (it is Result.Error) {
                uploadPicResult.value = BaseAppViewModel.BaseUiModel(showLoading = false, showError = nonce)
            }
        }
    }
}
