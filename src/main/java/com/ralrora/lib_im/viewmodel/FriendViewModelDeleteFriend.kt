package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 删除好友
 */
internal class FriendViewModelDeleteFriend(val viewModel: FriendViewModel, val vipId: String) {
    /**
     * Loading is posted before the IO call, and the handled result replaces it afterwards, so they
     * arrive in that order.
     */
    suspend fun invoke(scope: CoroutineScope) {
        viewModel._deleteFriendResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO returns the IO block, which is then run in this scope
        val result = viewModel.launchOnIO {
            FriendViewModelDeleteFriendResult(this@FriendViewModelDeleteFriend).invoke(this)
        }.invoke(scope)
        viewModel._deleteFriendResult.value = viewModel.handleResult(result)

    }

}
