/*
 * Loads recommendations from recommendResp, replaces the local recommend table on success, and
 * falls back to cached rows on error.
 */
package com.ralrora.module_community.viewmodel

import android.app.Application
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.db.AppDatabase

suspend fun CommunityHomeViewModel.fetchRecommendResult(row: Int) = run {
    var result = recommendResp.getRecommendList(row)
    if (result is Result.Success) {
        // Deleting before inserting leaves the table holding only the latest successful list.
        AppDatabase.getInstance(getApplication<Application>()).recommendDao().deleteAll()
        AppDatabase.getInstance(getApplication<Application>()).recommendDao().insertAll(result.data)
    }
    if (result is Result.Error) {
        // On failure, fall back to up to four random cached recommendations
        val cached = AppDatabase.getInstance(getApplication<Application>()).recommendDao().getDataAll()
            ?.shuffled()?.take(4)
        // If there is no cached list, the Error is returned unchanged; an empty table yields
        // Success with an empty list.
        if (cached != null) {
            result = Result.Success(cached)
        }
    }
    result
}
