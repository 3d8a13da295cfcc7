/*
 * Fetches recommended dynamics for the given page, 20 per request, into _dynamicListResult, which
 * first gets BaseUiModel(true) and then the handleResult output.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/*获取推荐动态
 * */
suspend fun DynamicHomeViewModel.loadRecDynamicList(scope: CoroutineScope, page: Int) {
    _dynamicListResult.value = BaseAppViewModel.BaseUiModel(true)
    _dynamicListResult.value = handleResult(launchOnIO {
        homeRepository.getRecDynamicList(page, 20)
    }(scope))
}
