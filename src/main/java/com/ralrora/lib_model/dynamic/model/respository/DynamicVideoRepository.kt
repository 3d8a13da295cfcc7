/*
 * Requests upload tokens for videos and images from DynamicRequest.service, each wrapped by the
 * inherited executeResponseNews. The video token takes a title, file name, tags and cover, and the
 * description is optional.
 */
package com.ralrora.lib_model.dynamic.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_model.dynamic.http.DynamicRequest

class DynamicVideoRepository: BaseRepository() {


    /**
     * 获取上传token
     */
    suspend fun getVideoToken(
        title: String,
        description: String? = null,
        file_name: String,
        tags: String,
        cover_url: String
    ) = executeResponseNews(DynamicRequest.service.getUploadVideoToken(title,description,file_name,tags,cover_url))

    /**
     * 刷新视频token
     */
    suspend fun refreshVideoToken(vedio_id: String)
            = executeResponseNews(DynamicRequest.service.refreshUpLoadVideoToken(vedio_id))

    /**
     * Image tokens need no arguments.
     */
    suspend fun getUploadImageToken() = executeResponseNews(DynamicRequest.service.getUploadImageToken())
}
