/*
 * Passes the search text unchanged to messageHomeResp.getSearchList; the coroutine scope argument
 * is not used.
 */
package com.ralrora.module_message.viewmodel

import kotlinx.coroutines.CoroutineScope

class GetSearchResultAction(
    private val viewModel: MessageHomeViewModel,
    private val content: String
) {
    suspend fun execute(scope: CoroutineScope) = run {
        viewModel.messageHomeResp.getSearchList(content)
    }
}
