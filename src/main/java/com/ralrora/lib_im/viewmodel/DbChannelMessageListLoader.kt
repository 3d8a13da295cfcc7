/*
 * Loads a channel's stored message page through launchOnIO and publishes the list as a success UI
 * model.
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun ImViewModel.loadDbChannelMessageList(scope: CoroutineScope, before: String?, channelId: String?, after: String?, around: String?) {
    val messageList = launchOnIO { queryDbChannelMessageList(channelId, before, after, around) }.invoke(scope)
    messageDbListResult.value = BaseAppViewModel.BaseUiModel(showSuccess = messageList)
}
