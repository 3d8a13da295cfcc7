/*
 * Loads a video's detail: it publishes a loading state to _videoDetailResult, runs the repository
 * call through launchOnIO in this scope, then publishes handleResult's mapping of the result.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import kotlinx.coroutines.coroutineScope

//获取视频详情
internal suspend fun DynamicHomeViewModel.getVideoDetail(id: String, circleId: String) = coroutineScope {
    _videoDetailResult.value = BaseUiModel(showLoading = true)
    // launchOnIO 返回的代码块需要在当前协程作用域中执行
    val result = launchOnIO {
        homeRepository.getVideoDetail(id, circleId)
    }.invoke(this)
    _videoDetailResult.value = handleResult(result)
}
