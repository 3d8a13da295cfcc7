package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Both ids go to the repository together; loading is published first and replaced by the handled
 * result after the delete call.
 */
internal suspend fun DynamicHandleViewModel.runSetCommentDelete(scope: CoroutineScope, id: String, replyCommentId: String) {
    _commentDeleteResult.value = BaseAppViewModel.BaseUiModel(
        showLoading = true
    )
    // launchOnIO hands back the block, which is then run in the caller's scope
    val result = launchOnIO { dynamicHandleRepository.setCommentDelete(id, replyCommentId) }.invoke(scope)
    _commentDeleteResult.value = handleResult(result)
}
