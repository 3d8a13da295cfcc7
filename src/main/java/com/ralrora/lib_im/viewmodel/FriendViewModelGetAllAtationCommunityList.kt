package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 共同关注的社区
 */
internal class FriendViewModelGetAllAtationCommunityList(val viewModel: FriendViewModel, val friendId: String) {
    /**
     * Loading first, then the handled result of the request for friendId.
     */
    suspend fun invoke(scope: CoroutineScope) {
        viewModel._friendAllCommunityListResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO returns the IO block, which is then run in this scope
        val result = viewModel.launchOnIO {
            FriendViewModelGetAllAtationCommunityListResult(this@FriendViewModelGetAllAtationCommunityList).invoke(this)
        }.invoke(scope)
        viewModel._friendAllCommunityListResult.value = viewModel.handleResult(result)
    }
}
