package com.ralrora.lib_model.dynamic.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.http.DynamicRequest

/**
 * Groups like, collect, publish, tipping, precision, top, report and delete calls, all returned as
 * Result.
 */
class DynamicHandleRepository: BaseRepository() {

    suspend fun setLike(id: String) = executeResponseNews(DynamicRequest.getService().setLike(id))

    suspend fun setCollect(id: String) = executeResponseNews(DynamicRequest.getService().setCollect(id))

    /**
     * Argument names differ from the service fields: tags goes to cover_images, images to
     * file_urls, video_link to play_url. Keep this mapping when renaming.
     */
    suspend fun releaseDynamic(
        title: String,
        type: Int,
        content: String,
        description: String,
        tags: String,
        images: String,
        video_link: String,
        video_size: Long?,
        video_time: Long,
        chanel_id: String
    ) = executeResponseNews(
        DynamicRequest.getService().releaseDynamic(
            title = title,
            type = type,
            content = content,
            description = description,
            cover_images = tags,
            file_urls = images,
            play_url = video_link,
            file_size = video_size,
            duration = video_time,
            channel_id = chanel_id
        )
    )

    suspend fun postDaShang(id: String, amount: String) = executeResponseNews(DynamicRequest.getService().postTipping(id,amount))

    /**
     * The ids are sent under the single key like_ids. The result maps string keys to integer
     * values.
     */
    suspend fun getLikeList(ids: ArrayList<String>) : Result<HashMap<String, Int>> {
        val map = HashMap<String, ArrayList<String>>()
        map["like_ids"] = ids
        return executeResponseNews(DynamicRequest.getService().getLikeList(map))
    }

    suspend fun setCommentPrecision(id: String) = executeResponseNews(DynamicRequest.getService().setCommentPrecision(id))
    suspend fun setCancelCommentPrecision(id: String) = executeResponseNews(DynamicRequest.getService().setCancelCommentPrecision(id))

    suspend fun setDynamicPrecision(id: String) =  executeResponseNews(DynamicRequest.getService().setDynamicPrecision(id))

    suspend fun setCancelDynamicPrecision(id: String) =  executeResponseNews(DynamicRequest.getService().setCancelDynamicPrecision(id))

    /**
     * replay_id is passed on as the service's reply_id.
     */
    suspend fun setCommentReport(id:String, replay_id:String, reason:String, reason_type:String) = executeResponseNews(
        DynamicRequest.getService().setCommentReport(id = id, reply_id = replay_id, reason = reason,reason_type = reason_type))

    suspend fun setCommentDelete(id: String,reply_comment_id: String?): Result<*> {
        val map = HashMap<String,String>()
        reply_comment_id?.let { map["reply_comment_id"] = it }
        // A null or empty reply id deletes the whole comment; only a non-empty id uses the map
        // overload, so the map is ignored otherwise.
        return if (reply_comment_id.isNullOrEmpty()){
            executeResponseNews(DynamicRequest.getService().setCommentDelete(id))
        }else{
            executeResponseNews(DynamicRequest.getService().setCommentDelete(id,map))
        }

    }

    suspend fun setCommentTop(id: String) = executeResponseNews(DynamicRequest.getService().setCommentTop(id))

    suspend fun setCancelCommentTop(id: String) = executeResponseNews(DynamicRequest.getService().setCancelCommentTop(id))

    suspend fun setDynamicChannelTop(id: String) = executeResponseNews(DynamicRequest.getService().setDynamicChannelTop(id))

    suspend fun setDynamicChannelCancelTop(id: String) = executeResponseNews(DynamicRequest.getService().setDynamicChannelCancelTop(id))

    suspend fun setDynamicCommunityDelete(id: String) = executeResponseNews(DynamicRequest.getService().setDynamicCommunityDelete(id))

    suspend fun getLikeListUser(id: String, type:String) = executeResponseNews(DynamicRequest.getService().getLikeListUserAsync(id,type))


    suspend fun getSearchDynamicList(name: String, type:String, page:Int) = executeResponseNews(DynamicRequest.getService().getSearchDynamicList(name, type, page))

    suspend fun setDynamicDelete(id: String) = executeResponseNews(DynamicRequest.getService().setDynamicDelete(id))


    /**
     * This overload takes a page number and calls a different endpoint from getLikeList(ids).
     */
    suspend fun getLikeList(mPage: Int) = executeResponseNews(DynamicRequest.getService().getLikeList(mPage) )

    suspend fun getCommentList(mPage: Int) = executeResponseNews(DynamicRequest.getService().getCommentList(mPage) )
}
