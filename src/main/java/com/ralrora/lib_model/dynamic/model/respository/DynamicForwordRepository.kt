package com.ralrora.lib_model.dynamic.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_model.dynamic.http.DynamicRequest

/**
 * Wraps the forward endpoint; each argument goes through unchanged.
 */
class DynamicForwordRepository:BaseRepository() {

    /**
     * The single news_id goes into the request path, so the request carries one id and not a
     * collection.
     */
    suspend fun postForwordDynamic(news_id: String, channel_id:String, content: String, vip_id: String) = executeResponseNews(
        DynamicRequest.service.postForwordDynamic(
            news_id = news_id,
            channel_id = channel_id,
            content = content,
            vipId = vip_id
        )
    )

}
