/*
 * Fetches one user's dynamics by friend_id and mPage into _dynamicListResult, the same field the
 * recommended list writes, so whichever call finishes last wins.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

/*获取用户个人的动态数据
 * */

suspend fun DynamicHomeViewModel.loadUserDynamic(scope: CoroutineScope, friend_id: String, mPage: Int){
    _dynamicListResult.value = BaseAppViewModel.BaseUiModel(true)
    _dynamicListResult.value = handleResult(launchOnIO {
        homeRepository.getUserDynamic(friend_id, mPage)
    }(scope))
}
