package com.ralrora.lib_im.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class FriendViewModelCreateGroupVoiveResult(
  private val parent: FriendViewModelCreateGroupVoive,
  private val params: HashMap<String, String?>
) {
  /**
   * Only reads the parent's view model; the scope argument goes unused.
   */
  suspend fun invoke(scope: CoroutineScope) = parent.viewModel.resp.createVoice(params as Map<String, Any>)
}
