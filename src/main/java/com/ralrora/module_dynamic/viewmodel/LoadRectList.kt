/*
 * Fetches video recommendations for ids into _dynamicVideoRecListResult; launchOnIO wraps the
 * repository call, and the function it returns is invoked with scope.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/*获取相关视频推荐
 * */

suspend fun DynamicHomeViewModel.loadRectList(scope: CoroutineScope, ids: String){
    _dynamicVideoRecListResult.value = BaseAppViewModel.BaseUiModel(true)
    _dynamicVideoRecListResult.value = handleResult(launchOnIO {
        homeRepository.getVideoRecList(ids)
    }(scope))
}
