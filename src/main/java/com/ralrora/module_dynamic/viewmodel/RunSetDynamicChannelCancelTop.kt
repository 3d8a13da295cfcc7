package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Cancelling a channel top follows the same sequence: set the loading model, await the repository
 * call on the caller's scope, then publish the handled result to observers.
 */
suspend fun DynamicHandleViewModel.runSetDynamicChannelCancelTop(scope: CoroutineScope, id: String){
    _cancelCommunityTopResult.value = BaseAppViewModel.BaseUiModel(true)
    // launchOnIO hands back a block that is then run on the caller's scope
    val result = launchOnIO { dynamicHandleRepository.setDynamicChannelCancelTop(id) }.invoke(scope)
    _cancelCommunityTopResult.value = handleResult(result)
}
