/*
 * Fetches a server's at-list through launchOnIO and posts the handled result without setting a
 * loading state first.
 */
package com.ralrora.lib_im.viewmodel

import kotlinx.coroutines.coroutineScope

internal suspend fun ImViewModel.getAtList(
    serverId: String
) {
    coroutineScope {
        val result = launchOnIO {
            imRepository.getAtList(serverId)
        }.invoke(this)
        atListResult.value = result.handleResult()
    }

}
