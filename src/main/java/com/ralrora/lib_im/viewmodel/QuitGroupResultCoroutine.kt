/*
 * Calls messageHomeResp.leaveGroup for serverId and returns its result unchanged.
 */
package com.ralrora.lib_im.viewmodel

internal class QuitGroupResultCoroutine(
    private val model: ImViewModel,
    private val serverId: String
) {
    suspend fun run() =
        model.messageHomeResp.leaveGroup(serverId = serverId)
}
