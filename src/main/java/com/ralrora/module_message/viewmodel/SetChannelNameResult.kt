/*
 * Returns messageHomeResp.setChannelName's result directly, without posting any UI state.
 */
package com.ralrora.module_message.viewmodel

internal suspend fun MessageHomeViewModel.setChannelNameResult(serverId: String, top: String) = messageHomeResp.setChannelName(serverId, top)
