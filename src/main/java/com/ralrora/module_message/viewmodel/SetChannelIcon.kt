/*
 * Sets a server's channel icon, posting loading to _groupSettingMessageResult and then replacing
 * it with the messageHomeResp call's result after handleResult converts it.
 */
package com.ralrora.module_message.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 设置频道icon
 */
internal suspend fun MessageHomeViewModel.setChannelIcon(scope: CoroutineScope, serverId: String, top: String){
    _groupSettingMessageResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    val result = launchOnIO {
        messageHomeResp.setChannelIcon(serverId,top)
    }.invoke(scope)
    _groupSettingMessageResult.value = result.handleResult()
}
