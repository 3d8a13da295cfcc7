/*
 * Wraps the liked-list repository request for one page in a suspend block that a loader passes to
 * launchOnIO and then invokes.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.model.bean.HomeLikeResult
import kotlinx.coroutines.CoroutineScope

fun getHomeLikeListFetch(
    model: DynamicHandleViewModel,
    mPage: Int
): suspend CoroutineScope.() -> Result<HomeLikeResult> = {
    model.dynamicHandleRepository.getLikeList(mPage)
}
