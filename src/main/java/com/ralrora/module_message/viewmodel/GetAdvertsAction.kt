/*
 * Runs GetAdvertsResultAction through launchOnIO in the caller's scope and posts the handled
 * result to the adverts result. No loading state is posted first.
 */
package com.ralrora.module_message.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 广告
 */
internal class GetAdvertsAction(private val model: MessageHomeViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var result =
            model.launchOnIO {
                GetAdvertsResultAction(model)()
            }.invoke(scope)
        model._advertsResult.setValue(model.handleResult(result))
    }

}
