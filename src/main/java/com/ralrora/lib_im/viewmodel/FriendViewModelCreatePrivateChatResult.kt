package com.ralrora.lib_im.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class FriendViewModelCreatePrivateChatResult(private val parent: FriendViewModelCreatePrivateChat) {
  /**
   * Reads vipId and serverId from the parent at call time; serverId may be null.
   */
  suspend fun invoke(scope: CoroutineScope)
  = parent.viewModel.friendRepository.createPrivateChat(parent.vipId, parent.serverId)
}
