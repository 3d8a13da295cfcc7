package com.ralrora.module_friends.viewmodel

import android.annotation.SuppressLint
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

//获取新的朋友列表
@SuppressLint("CheckResult")
suspend fun FriendViewModel.getNewFriendList(page: Int) {
    coroutineScope {
        // Publishing the loading state before the request lets observers show progress; the second
        // assignment replaces it once the result arrives.
        newFriendListResult.value = BaseAppViewModel.BaseUiModel(true)
        // launchOnIO hands back the IO block, which is then run with this scope
        val result = launchOnIO {
            friendRespository.getNewFriendList(page)
        }.invoke(this)
        // Runs only after the IO block returns, so loading is always followed by one handled
        // result.
        newFriendListResult.value = handleResult(result)
    }
}
