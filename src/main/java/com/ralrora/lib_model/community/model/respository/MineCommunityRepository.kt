/*
 * Loads the user's own communities by passing an Int page to
 * CommunityRequest.service.getMineCommunityAsync and returning executeResponseNews's Result.
 */
package com.ralrora.lib_model.community.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.MineCommunityBean

class MineCommunityRepository : BaseRepository() {
    suspend fun getMineCommunity(phone: Int): Result<MineCommunityBean> {
        return getNetMineCommunity(phone)

    }

    /**
     * Receives getMineCommunity's argument unchanged as the page number.
     */
    private suspend fun getNetMineCommunity(page: Int): Result<MineCommunityBean> {
        return executeResponseNews(CommunityRequest.service.getMineCommunityAsync(page))
    }

}
