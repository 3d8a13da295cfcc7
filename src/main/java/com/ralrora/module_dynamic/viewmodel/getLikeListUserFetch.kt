/*
 * Wraps the repository request for the authors tied to an id and type in a suspend block, so the
 * request runs only when the block is invoked.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.user.Author
import kotlinx.coroutines.CoroutineScope

fun getLikeListUserFetch(
    model: DynamicHandleViewModel,
    id: String, type: String
): suspend CoroutineScope.() -> Result<List<Author>> = {
    model.dynamicHandleRepository.getLikeListUser(id, type)
}
