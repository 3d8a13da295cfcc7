package com.ralrora.module_friends.viewmodel

import android.annotation.SuppressLint
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

import java.util.HashMap

//搜索好友
@SuppressLint("CheckResult")
suspend fun FriendViewModel.getSearchFriend(params: HashMap<String, Any>) {
    coroutineScope {
        // Loading state is set before the search runs, so observers never see a result without a
        // preceding loading flag.
        searchFriendResult.value = BaseAppViewModel.BaseUiModel(true)
        // launchOnIO hands back the IO block, which is then run with this scope
        val result = launchOnIO {
            friendRespository.searchFriend(params)
        }.invoke(this)
        // The handled search result overwrites the loading state once the IO block finishes.
        searchFriendResult.value = handleResult(result)
    }
}
