package com.ralrora.lib_im.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

internal class QuitGroupCoroutine(
    private val model: ImViewModel,
    private val serverId: String
) {
    suspend fun run(scope: CoroutineScope) {
        // Loading is set first; the second assignment below replaces it with the handled result.
        model._quitGroupMessageResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        // launchOnIO hands back the block, which is then run in this scope
        model._quitGroupMessageResult.value = model.handleResult(model.launchOnIO { QuitGroupResultCoroutine(model, serverId).run() }.invoke(scope))
    }
}
