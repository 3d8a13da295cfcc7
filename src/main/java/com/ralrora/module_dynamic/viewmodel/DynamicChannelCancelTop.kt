package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel

/**
 * 频道取消置顶
 */
fun DynamicHandleViewModel.setDynamicChannelCancelTop(id:String) =
    launch {
        // Loading is posted before the IO call, so observers always see it before the handled
        // outcome replaces it.
        _dynamicChannelCancelTopResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        val result =
            launchOnIO {
                dynamicHandleRepository.setDynamicChannelCancelTop(id)
            }
        _dynamicChannelCancelTopResult.value = handleResult(result)
    }
