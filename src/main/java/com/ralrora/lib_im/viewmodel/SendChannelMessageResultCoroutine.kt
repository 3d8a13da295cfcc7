/*
 * Sends a channel message through messageHomeResp.sendMessageData without attachments and returns
 * the result as is, for SendChannelMessageCoroutine to run through launchOnIO.
 */
package com.ralrora.lib_im.viewmodel

internal class SendChannelMessageResultCoroutine(
    private val model: ImViewModel,
    private val channelId: String,
    private val content: String,
    private val nonce: String,
    private val serverId: String
) {
    suspend fun run() =
        model.messageHomeResp.sendMessageData(
            channelId = channelId,
            content = content,
            nonce = nonce,
            serverId = serverId
        )
}
