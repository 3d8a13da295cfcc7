package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_http.result.Result

internal suspend fun FriendViewModel.getUserDynamicResult(friendId: String): Result {
    // Always passes a fixed second argument of 1, so callers cannot vary it.
    return friendRepository.getUserDynamic(friendId, 1)
}
