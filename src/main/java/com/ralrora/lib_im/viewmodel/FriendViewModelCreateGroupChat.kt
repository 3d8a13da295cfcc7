package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 创建群聊
 */
internal class FriendViewModelCreateGroupChat(
    val viewModel: FriendViewModel,
    private val params: HashMap<*, *>?
) {
    /**
     * Posts a loading state first, then replaces it with the handled result, so observers always
     * see loading before the outcome.
     */
    suspend fun invoke(scope: CoroutineScope) {
        viewModel._createGroupChatResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO returns the IO block, which is then run in this scope
        val result = viewModel.launchOnIO {
            viewModel.friendRepository.createGroupChat(params as Map<String, Any>)
        }.invoke(scope)
        viewModel._createGroupChatResult.value = viewModel.handleResult(result)

    }

}
