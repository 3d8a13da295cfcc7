/*
 * Hands channel, content, nonce and server ids to channelRepository.sendMessageData and returns
 * its result directly.
 */
package com.ralrora.module_community.viewmodel

internal suspend fun ChannelViewModel.sendChannelMessageDataResult(
    channelId: String, content: String, nonce: String, serverId: String
) = channelRepository.sendMessageData(channelId, content, nonce, serverId)
