/*
 * Runs voiceChannelListResult for serverId through launchOnIO in the given scope and publishes the
 * handled result, without setting a loading state first.
 */
package com.ralrora.lib_im.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class VoiceChannelListCoroutine(
    private val model: ImViewModel,
    private val serverId: String
) {
    suspend fun run(scope: CoroutineScope) {
        model._voiceChannelListResult.value = model.handleResult(model.launchOnIO(voiceChannelListResult(model, serverId)).invoke(scope))
    }
}
