package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Posts a loading state to _dynamicFollowResult and later replaces it with the handled result of
 * the follow request.
 */
suspend fun CoroutineScope.postFollowLoad(viewModel: FriendViewModel,_id: String) {
    viewModel._dynamicFollowResult.value = BaseAppViewModel.BaseUiModel(true)
    // launchOnIO returns a block that is then run in this scope
    val result = viewModel.launchOnIO {
        viewModel.friendRepository.postFollowDynamic(_id)
    }.invoke(this)
    viewModel._dynamicFollowResult.value = viewModel.handleResult(result)
}
