/*
 * Queries the local database's community DAO with the search text off the main thread and
 * publishes the returned data unchanged, with no loading state or result handling.
 */
package com.ralrora.module_community.viewmodel

import android.app.Application
import com.ralrora.lib_model.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 搜索我的圈子
 */
fun CommunityHomeViewModel.searchMineCommunity(content: String) = launchOnUI {
    val result = withContext(Dispatchers.IO) {
        // For example, "art" is passed to the query as "%art%".
        val searchContent = "%$content%"
        AppDatabase.getInstance(getApplication<Application>())
                .communityDao().searchData(searchContent)
    }

    _searchMineCommunityResult.value = result
}
