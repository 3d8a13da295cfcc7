package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

internal class FriendViewModelCreatePrivateChat(
    val viewModel: FriendViewModel,
    val vipId: String,
    val serverId: String?,
) {

    /**
     * Shows loading before the request; the handled result then overwrites that state on the same
     * LiveData field.
     */
    suspend fun invoke(scope: CoroutineScope) {
        viewModel._createPrivateResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO returns the IO block, which is then run in this scope
        val result = viewModel.launchOnIO {
            FriendViewModelCreatePrivateChatResult(this@FriendViewModelCreatePrivateChat).invoke(this)
        }.invoke(scope)
        viewModel._createPrivateResult.value = viewModel.handleResult(result)
    }
}
