package com.ralrora.lib_im.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 创建群语音
 */
internal class FriendViewModelCreateGroupVoive(
    val viewModel: FriendViewModel,
    private val serverId: String?
) {
    /**
     * Voice creation posts no loading state; the map always holds one key, server_id, even when
     * serverId is null.
     */
    suspend fun invoke(scope: CoroutineScope) {
        val map = HashMap<String, String?>()
        map["server_id"] = serverId
        // launchOnIO returns the IO block, which is then run in this scope
        val result = viewModel.launchOnIO {
            FriendViewModelCreateGroupVoiveResult(this@FriendViewModelCreateGroupVoive, map).invoke(this)
        }.invoke(scope)
        // Set once, after the IO block completes.
        viewModel._voiceCreateVoiceResult.value = viewModel.handleResult(result)
    }


}
