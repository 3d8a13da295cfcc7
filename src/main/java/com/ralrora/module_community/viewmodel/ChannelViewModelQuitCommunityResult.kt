/*
 * Passes the server id to deleteRepository.quitCommunity and returns whatever it yields.
 */
package com.ralrora.module_community.viewmodel

internal suspend fun ChannelViewModel.quitCommunityResult(serverId: String) =
    deleteRepository.quitCommunity(serverId)
