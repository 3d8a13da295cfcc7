/*
 * Forwards the id to the repository's postUserIsFollow call and returns its raw result.
 */
package com.ralrora.lib_im.viewmodel

/**
 * Sets no loading state and skips handleResult, so callers get the unwrapped value.
 */
suspend fun postIsFollowResult(viewModel: FriendViewModel, _id: String) = viewModel.friendRepository.postUserIsFollow(_id)
