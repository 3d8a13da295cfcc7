/*
 * Sends a follow request for an id and shows a loading state on _followResult, then replaces it
 * with an error, success or expired state; each of these ends with showEnd set.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import com.ralrora.lib_base.event.ExpiredEvent
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.model.bean.FollowResult
import kotlinx.coroutines.coroutineScope
import org.greenrobot.eventbus.EventBus

//获取follow
internal suspend fun DynamicHomeViewModel.postFollow(id: String, position: Int) = coroutineScope {
    _followResult.value = BaseUiModel(showLoading = true)
    // launchOnIO 返回的代码块需要在当前协程作用域中执行
    val result = launchOnIO {
        postFollowResult(id)
    }.invoke(this)

    _followResult.value = when (result) {
        is Result.Error -> {
            // The error text is the result's message.
            BaseUiModel(showError = result.exception, showEnd = true)
        }
        is Result.Success -> {
            (result.data as FollowResult?)?.apply {
                // Puts the caller's list position on the returned FollowResult so the success
                // state carries it; null data skips this step.
                this.position = position
            }
            BaseUiModel(showSuccess = result.data, showEnd = true)
        }
        is Result.Expired -> {
            // Expiry is also posted on the default EventBus, besides setting showExpired.
            EventBus.getDefault().post(ExpiredEvent(true))
            BaseUiModel(showEnd = true, showExpired = true)
        }
    }
}
