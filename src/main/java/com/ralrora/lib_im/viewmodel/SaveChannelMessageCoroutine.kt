/*
 * Passes the inner database insert to launchOnIO and runs the returned block in the given scope,
 * publishing no loading state or result.
 */
package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import kotlinx.coroutines.CoroutineScope

internal class SaveChannelMessageCoroutine(
    private val model: ImViewModel,
    private val data: ChannelMessageDataEntity
) {
    suspend fun run(scope: CoroutineScope) {
        model.launchOnIO { SaveChannelMessageInnerCoroutine(model, data).run() }.invoke(scope)
    }
}
