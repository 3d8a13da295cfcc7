/*
 * Undoes a channel pin by id through setDynamicChannelCancelTop, reporting on
 * _cancelCommunityTopResult, a field separate from the pin call's, so a cancel result never
 * overwrites a pin result.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel

/**
 * 频道取消置顶
 */
fun DynamicHandleViewModel.setDynamicChannelCancelTop(id:String) =
    launchOnUI {
        _cancelCommunityTopResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        val result =
            launchOnIO {
                dynamicHandleRepository.setDynamicChannelCancelTop(id)
            }
        _cancelCommunityTopResult.value = handleResult(result())
    }
