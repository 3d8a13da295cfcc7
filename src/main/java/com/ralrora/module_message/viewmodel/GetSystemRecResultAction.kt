/*
 * Fetches system recommendations from the view model's userRepository rather than messageHomeResp;
 * the scope is not used.
 */
package com.ralrora.module_message.viewmodel

import kotlinx.coroutines.CoroutineScope

class GetSystemRecResultAction(
    private val viewModel: MessageHomeViewModel
) {
    suspend fun execute(scope: CoroutineScope) = run {
        viewModel.userRepository.getSystemRec()
    }
}
