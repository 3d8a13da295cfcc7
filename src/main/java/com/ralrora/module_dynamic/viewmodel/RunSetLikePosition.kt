/*
 * Likes a dynamic item through the repository and publishes each stage to _likeListHandleResult:
 * first a loading state, then an outcome mapped from the Result. The request runs via launchOnIO
 * inside a scope built from the current coroutine context.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_base.event.ExpiredEvent
import com.ralrora.lib_http.result.Result
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.EventBus
import kotlin.coroutines.coroutineContext

internal suspend fun DynamicHandleViewModel.runSetLikePosition(
    id: String,
    position: Int
) {
    _likeListHandleResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // the block returned by launchOnIO is run with the caller's coroutine scope
    val result = launchOnIO {
        dynamicHandleRepository.setLike(id)
    }.invoke(CoroutineScope(coroutineContext))
    // Every branch sets showEnd, marking the state as an outcome.
    _likeListHandleResult.value = when (result) {
        is Result.Success -> {
            // The caller's position is stored on the returned data, so observers can tell which
            // list entry changed.
            result.data.position = position
            BaseAppViewModel.BaseUiModel(
                showEnd = true,
                showSuccess = result.data
            )
        }
        is Result.Error -> BaseAppViewModel.BaseUiModel(
            showError = result.exception,
            showEnd = true
        )

        is Result.Expired -> {
            // Expiry is also broadcast on the default EventBus, beyond this view model's own
            // state.
            EventBus.getDefault().post(ExpiredEvent(true))
            BaseAppViewModel.BaseUiModel(
                showEnd = true,
                showExpired = true
            )
        }
    }

}
