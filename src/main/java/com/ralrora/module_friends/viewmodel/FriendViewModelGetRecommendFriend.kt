package com.ralrora.module_friends.viewmodel

import android.annotation.SuppressLint
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.coroutineScope

import java.util.HashMap

//获取推荐好友
@SuppressLint("CheckResult")
suspend fun FriendViewModel.getRecommendFriend(params: HashMap<String, Any>) {
    coroutineScope {
        // Loading state goes out first so the screen reacts before the recommend request starts.
        recommendFriendResult.value = BaseAppViewModel.BaseUiModel(true)
        // launchOnIO hands back the IO block, which is then run with this scope
        val result = launchOnIO {
            friendRespository.recommendFriend(params)
        }.invoke(this)
        // Assigned after the request completes; coroutineScope waits for the IO work, keeping
        // loading and result in order.
        recommendFriendResult.value = handleResult(result)
    }
}
