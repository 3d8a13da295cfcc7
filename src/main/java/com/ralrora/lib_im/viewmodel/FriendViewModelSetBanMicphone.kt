package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

/**
 * isBan is passed through unchanged as a string; the ban state shown afterwards comes from the
 * repository result, not from this flag.
 */
internal suspend fun FriendViewModel.setBanMicphoneRequest(channelId:String, voiceChannelId: String, vipId: String, isBan: String) {
    coroutineScope {
        _banMicphoneResult.value = BaseAppViewModel.BaseUiModel(true)
        // launchOnIO hands back the block, which is then run in this scope
        val result = launchOnIO {
            friendRepository.banMicphone(channelId,voiceChannelId, vipId, isBan)
        }.invoke(this)
        _banMicphoneResult.value = result.handleResult()
    }
}
