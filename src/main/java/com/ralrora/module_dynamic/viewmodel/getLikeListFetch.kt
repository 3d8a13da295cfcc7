package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_http.result.Result
import kotlinx.coroutines.CoroutineScope

/**
 * Only builds the block; the ids are sent as strings when the caller invokes it.
 */
fun getLikeListFetch(
    model: DynamicHandleViewModel,
    id: ArrayList<*>
): suspend CoroutineScope.() -> Result<HashMap<String, Int>> = {
    model.dynamicHandleRepository.getLikeList(id.mapTo(ArrayList()) { it.toString() })
}
