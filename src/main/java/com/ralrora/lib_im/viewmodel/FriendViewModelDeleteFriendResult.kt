package com.ralrora.lib_im.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class FriendViewModelDeleteFriendResult(private val parent: FriendViewModelDeleteFriend) {
  /**
   * Passes the parent's vipId unchanged; the scope is ignored.
   */
  suspend fun invoke(scope: CoroutineScope) = parent.viewModel.friendRepository.deleteFriend(parent.vipId)
}
