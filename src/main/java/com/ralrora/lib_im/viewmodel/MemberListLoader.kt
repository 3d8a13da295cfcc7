/*
 * Loads a server's member list, publishing a loading state first and then the response mapped by
 * handleResult.
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 获取成员列表
 */
internal suspend fun ImViewModel.loadMemberList(scope: CoroutineScope, serviceId: String) {
    _memberListResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    val resp = launchOnIO { queryMembersList(serviceId) }.invoke(scope)
    _memberListResult.value = handleResult(resp)
}
