/*
 * Passes the server id to joinRepository.joinCommunity and returns whatever it yields.
 */
package com.ralrora.module_community.viewmodel

internal suspend fun ChannelViewModel.joinCommunityResult(serverId: String) =
    joinRepository.joinCommunity(serverId)
