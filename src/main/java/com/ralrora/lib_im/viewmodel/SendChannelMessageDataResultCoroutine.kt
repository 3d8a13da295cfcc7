/*
 * Sends a channel message with attachments through messageHomeResp.sendMessageData and returns
 * that call's result unchanged.
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_model.common.bean.Attachments

internal class SendChannelMessageDataResultCoroutine(
    private val model: ImViewModel,
    private val channelId: String,
    private val serverId: String,
    private val content: String,
    private val nonce: String,
    private val attachments: Attachments
) {
    /**
     * This is the same call as SendChannelMessageResultCoroutine, plus the attachments argument.
     */
    suspend fun run() =
        model.messageHomeResp.sendMessageData(
            channelId = channelId,
            serverId = serverId,
            content = content,
            nonce = nonce,
            attachments = attachments
        )
}
