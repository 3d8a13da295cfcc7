package com.ralrora.module_friends.viewmodel

import android.annotation.SuppressLint
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

//搜索群组
@SuppressLint("CheckResult")
suspend fun FriendViewModel.getSearchGroup(page: Int, content: String) {
    coroutineScope {
        // Loading state precedes the group search so the list can show progress for this page.
        groupSearchListResult.value = BaseAppViewModel.BaseUiModel(true)
        // launchOnIO hands back the IO block, which is then run with this scope
        val result = launchOnIO {
            friendRespository.searchGroup(page, content)
        }.invoke(this)
        // Replaces the loading state with the handled page of groups after the request returns.
        groupSearchListResult.value = handleResult(result)
    }
}
