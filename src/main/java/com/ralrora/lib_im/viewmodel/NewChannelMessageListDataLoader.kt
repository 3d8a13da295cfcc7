/*
 * Runs fetchNewChannelMessageList via launchOnIO and discards its result, so the fetch's database
 * insert is its lasting effect.
 */
package com.ralrora.lib_im.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 获取新的消息列表，包含网络和数据库
 */
internal suspend fun ImViewModel.loadNewChannelMessageListData(scope: CoroutineScope, channelId: String?, limit: Int, before: String?, after: String?, serverId: String?, around: String?) {
    launchOnIO { fetchNewChannelMessageList(channelId, limit, before, after, serverId, around) }.invoke(scope)
}
