package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Same flow as getUserDynamicLoad, but fetches the page given by mPage.
 */
suspend fun CoroutineScope.getUserDynamicPage(viewModel: FriendViewModel,friend_id: String, mPage: Int) {
    viewModel._dynamicListResult.value = BaseAppViewModel.BaseUiModel(true)
    // launchOnIO returns a block that is then run in this scope
    val result = viewModel.launchOnIO {
        viewModel.friendRepository.getUserDynamic(friend_id, mPage)
    }.invoke(this)
    // Overwrites the loading state set above. A page result replaces the previous value rather
    // than being merged with it.
    viewModel._dynamicListResult.value = viewModel.handleResult(result)

}
