package com.ralrora.lib_model.dynamic.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_model.dynamic.http.DynamicRequest

/**
 * Wraps the forward endpoint; each argument goes through unchanged.
 */
class DynamicForwordRepository:BaseRepository() {

    /**
     * The single news_id is passed as the service's list argument, so the request carries one id
     * and not a collection.
     */
    suspend fun postForwordDynamic(news_id: String, channel_id:String, content: String, vip_id: String) = executeResponseNews(
        DynamicRequest.service.postForwordDynamic(
            list = news_id,
            channel_id = channel_id,
            content = content,
            vip_id = vip_id
        )
    )

}
