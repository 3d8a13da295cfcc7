/*
 * Wraps the repository's dynamic-list search by content, type and page in a suspend block;
 * getSearchDynamicListLoad passes it to launchOnIO, then invokes it.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult
import kotlinx.coroutines.CoroutineScope

fun getSearchDynamicListFetch(
    model: DynamicHandleViewModel,
    content: String,
    type: String,
    page: Int
): suspend CoroutineScope.() -> Result<DynamicHomeResult> = {
    model.dynamicHandleRepository.getSearchDynamicList(content, type, page)
}
