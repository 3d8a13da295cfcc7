package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import com.ralrora.lib_model.community.model.entity.ChannelSortBean
import kotlinx.coroutines.coroutineScope

/**
 * 设置排序
 */
internal suspend fun ChannelViewModel.setSortChannelTask(
    serverId: String,
    list: MutableList<ChannelSortBean>
) {
    coroutineScope {
        // Loading is set first, then replaced by the handled result once the new order is sent.
        _sortChannelResult.value = BaseUiModel(showLoading = true)
        // launchOnIO hands back the request block, which is then run in this scope
        val result = launchOnIO { channelRepository.setSortChannel(serverId, list) }.invoke(this)
        _sortChannelResult.value = handleResult(result)
    }
}
