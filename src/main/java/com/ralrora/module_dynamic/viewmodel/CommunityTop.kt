/*
 * Sends a channel id to the repository's setDynamicChannelTop and reports progress on
 * _communityTopResult, first as loading and then as handleResult of the response.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel

/**
 * 频道置顶
 */
fun DynamicHandleViewModel.setCommunityTop(id:String) =
    launchOnUI {
        _communityTopResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        val result =
            launchOnIO {
                dynamicHandleRepository.setDynamicChannelTop(id)
            }
        _communityTopResult.value = handleResult(result())
    }
