/*
 * Posts a loading state to the emoji result, then runs GetEmojiResultAction through launchOnIO in
 * the caller's scope. The handled result then replaces the loading state.
 */
package com.ralrora.module_message.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 获取表情列表
 */
internal class GetEmojiAction(private val model: MessageHomeViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        model._getEmojiResult.setValue(BaseAppViewModel.BaseUiModel(showLoading = true))
        var result =
            model.launchOnIO {
                GetEmojiResultAction(model)()
            }.invoke(scope)

        model._getEmojiResult.setValue(model.handleResult(result))
    }
}
