/*
 * Looks up members matching a name within one service. It publishes a loading state first, then
 * either the member list wrapped with the caller's start and end positions or the failure's text.
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.im.model.bean.AiteHandleBean
import kotlinx.coroutines.coroutineScope

internal suspend fun ImViewModel.getAiteMemberList(
    serviceId: String,
    name: String,
    start: Int,
    end: Int
) {
    coroutineScope {
        _aiteMemberListResult.value = BaseAppViewModel.BaseUiModel(true)
        val result = launchOnIO {
            messageHomeResp.getAiteMemberList(serviceId, name)
        }.invoke(this)
        // On failure the loading state set above is replaced by the error.
        if (result is Result.Success) {
            val list = result.data
            // start and end are passed through unchanged, so the observer receives them alongside
            // the matching members.
            _aiteMemberListResult.value = BaseAppViewModel.BaseUiModel(
                showSuccess = AiteHandleBean(
                    start = start,
                    end = end,
                    data = list.copy()
                )
            )
        } else {
            _aiteMemberListResult.value = BaseAppViewModel.BaseUiModel(showError = result.toString())
        }
    }

}
