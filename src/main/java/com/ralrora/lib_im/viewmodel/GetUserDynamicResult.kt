/*
 * Suspends on the repository call and returns its Result unchanged, publishing no UI state.
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult

internal suspend fun FriendViewModel.getUserDynamicResult(friendId: String): Result<DynamicHomeResult> {
    return friendRepository.getUserDynamic(friendId, 1)
}
