/*
 * Reads the dynamic and system tags and saves a chosen tag list, each through one
 * DynamicRequest.service call wrapped by executeResponseNews.
 */
package com.ralrora.lib_model.dynamic.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_model.dynamic.http.DynamicRequest
import com.ralrora.lib_model.dynamic.model.bean.TagEntity

class DynamicTagRepository : BaseRepository() {

    suspend fun getDynamicTag() = executeResponseNews(DynamicRequest.service.getDynamicTag())

    suspend fun getSystemTag() = executeResponseNews(DynamicRequest.service.getSystemTag())

    /**
     * The whole list is sent in one request.
     */
    suspend fun setSystemTag(list: ArrayList<TagEntity>) =
        executeResponseNews(DynamicRequest.service.postTagsAsync(list))
}
