package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Emits a loading state first, so observers of _dynamicListResult see progress before the request
 * result replaces it.
 */
suspend fun CoroutineScope.getUserDynamicLoad(viewModel: FriendViewModel,friend_id: String) {
    viewModel._dynamicListResult.value = BaseAppViewModel.BaseUiModel(true)
    // launchOnIO returns a block that is then run in this scope
    val result = viewModel.launchOnIO {
        viewModel.friendRepository.getUserDynamicLoad(friend_id)
    }.invoke(this)
    // Shares _dynamicListResult with getUserDynamicPage, so observers cannot tell which call
    // produced a result.
    viewModel._dynamicListResult.value = viewModel.handleResult(result)

}
