/*
 * Releases a video dynamic by passing every field to the repository's releaseDynamic. It publishes
 * a loading state to _releaseVideoResult first, and then the outcome.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.coroutineContext

internal suspend fun DynamicHandleViewModel.runSetReleaseVideoResult(
    title: String,
    type: Int,
    content: String,
    description: String,
    tags: String,
    images: String,
    video_link: String,
    video_size: Long,
    video_time: Long,
    chanel_id: String
) {
    _releaseVideoResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
    // the block returned by launchOnIO is run with the caller's coroutine scope
    val result = launchOnIO {
        dynamicHandleRepository.releaseDynamic(title, type, content, description, tags, images, video_link, video_size, video_time, chanel_id)
    }.invoke(CoroutineScope(coroutineContext))
    // The outcome replaces the loading state set above, and the mapping is left to handleResult.
    _releaseVideoResult.value = handleResult(result)
}
