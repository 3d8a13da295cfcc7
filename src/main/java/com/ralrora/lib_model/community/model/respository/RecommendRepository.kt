/*
 * Fetches recommended communities. Each method passes CommunityRequest.service.getRecommendAsync()
 * to the base class's executeResponseNews and returns its Result of RecommendEntity items.
 */
package com.ralrora.lib_model.community.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.RecommendEntity

class RecommendRepository : BaseRepository() {

    suspend fun getRecommendList(row: Int): Result<List<RecommendEntity>> {
        return executeResponseNews(CommunityRequest.service.getRecommendAsync())
    }

    suspend fun getRecommendListPage(row: Int, page: Int): Result<List<RecommendEntity>> {
        return executeResponseNews(CommunityRequest.service.getRecommendAsync())
    }
}
