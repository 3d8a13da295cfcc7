/*
 * Requests the recommendation list from messageHomeResp with a fixed argument of 4; the scope is
 * not used.
 */
package com.ralrora.module_message.viewmodel

import kotlinx.coroutines.CoroutineScope

class GetRecommendResultAction(
    private val viewModel: MessageHomeViewModel
) {
    suspend fun execute(scope: CoroutineScope) = run {
        viewModel.messageHomeResp.getRecommendList(4)
    }
}
