package com.ralrora.lib_im.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class FriendViewModelGetAllAtationCommunityListResult(private val parent: FriendViewModelGetAllAtationCommunityList) {
  /**
   * Uses the parent's friendId; the scope parameter is not used here.
   */
  suspend fun invoke(scope: CoroutineScope)
  = parent.viewModel.friendRepository.getAllAtationCommunityList(parent.friendId)
}
