/*
 * Edits a server role: it sets _updateRoleResult to loading, runs updateRoleAsync with the role's
 * fields on the IO launcher, and stores whatever handleResult makes of the outcome. The loading
 * value is set before the request, so observers see it first.
 */
package com.ralrora.module_community.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import kotlinx.coroutines.coroutineScope

/**
 * 编辑角色
 */
internal suspend fun ChannelViewModel.updateRoleTask(
    serverId: String,
    roleId: String,
    description: String,
    color: String,
    isSpliteShow: String,
    isAllowAllAt: String,
    sort: String,
    perms: Array<String>?
) {
    coroutineScope {
        _updateRoleResult.value = BaseUiModel(showLoading = true)
        // launchOnIO hands back the request block, which is then run in this scope
        val result = launchOnIO {
            // perms may be null and is passed through unchanged.
            channelRepository.updateRoleAsync(
                serverId,
                roleId, description,
                color,
                isSpliteShow,
                isAllowAllAt,
                sort,
                perms
            )
        }.invoke(this)
        _updateRoleResult.value = handleResult(result)
    }
}
