package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

/**
 * The remark is scoped to serverId, so the same friend can carry a different remark in each
 * community.
 */
internal suspend fun FriendViewModel.setCommunityRemarkRequest(friendId: String, remark: String, serverId: String){
    coroutineScope {
        _communityRemarkResult.value = BaseAppViewModel.BaseUiModel(true)
        // launchOnIO hands back the block, which is then run in this scope
        val result = launchOnIO {
            friendRepository.setCommunityRemark(friendId, remark, serverId)
        }.invoke(this)
        _communityRemarkResult.value = result.handleResult()
    }
}
