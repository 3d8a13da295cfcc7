/*
 * Sends the actions a user takes on a dynamic or its comments, such as like, collect, tip, report,
 * delete, pin and mark as precision, and fetches a few paged lists. Each method builds one
 * DynamicRequest.service call and passes it to the inherited executeResponseNews. The class keeps
 * no state, so the methods can be called in any order. Several methods are second names for the
 * same endpoint.
 */
package com.ralrora.lib_model.dynamic.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.http.DynamicRequest

class DynamicHandleRepository: BaseRepository() {

    /**
     * Takes only the id; setLikeDynamicHandle below sends the identical request.
     */
    suspend fun setLike(id: String) = executeResponseNews(DynamicRequest.service.setLike(id))

    /**
     * Same request as setCollectDynamicHandle.
     */
    suspend fun setCollect(id: String) = executeResponseNews(DynamicRequest.service.setCollect(id))

    /**
     * Argument names differ from the service fields: video_link goes to video_id. Keep this
     * mapping when renaming.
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
        DynamicRequest.service.releaseDynamic(
            title = title,
            type = type,
            content = content,
            description = description,
            tags = tags,
            images = images,
            videoLink = video_link,
            videoSize = video_size,
            videoTime = video_time,
            chanelId = chanel_id
        )
    )

    /**
     * Forwards to the service's postTipping; amount stays a string and is not parsed or checked
     * here.
     */
    suspend fun postDaShang(id: String, amount: String) = executeResponseNews(DynamicRequest.service.postTipping(id,amount))

    /**
     * The whole id list goes into one body entry under like_ids, so [a, b] is sent as {like_ids:
     * [a, b]}, and the reply maps each key to an Int. This overloads getLikeList(mPage), and
     * Kotlin picks between them by argument type.
     */
    suspend fun getLikeList(ids: ArrayList<String>) : Result<HashMap<String, Int>> {
        val map = HashMap<String, ArrayList<String>>()
        map["like_ids"] = ids
        return executeResponseNews(DynamicRequest.service.getLikeList(map))
    }

    /**
     * Marking and unmarking a comment as precision are two separate endpoints, not one toggle;
     * setCommentCancelPrecision below repeats the cancel call.
     */
    suspend fun setCommentPrecision(id: String) = executeResponseNews(DynamicRequest.service.setCommentPrecision(id))
    suspend fun setCancelCommentPrecision(id: String) = executeResponseNews(DynamicRequest.service.setCancelCommentPrecision(id))

    /**
     * The dynamic itself has the same split between set and cancel.
     */
    suspend fun setDynamicPrecision(id: String) =  executeResponseNews(DynamicRequest.service.setDynamicPrecision(id))

    suspend fun setCancelDynamicPrecision(id: String) =  executeResponseNews(DynamicRequest.service.setCancelDynamicPrecision(id))

    /**
     * replay_id is passed on as the service's reply_comment_id.
     */
    suspend fun setCommentReport(id:String, replay_id:String, reason:String, reason_type:String) = executeResponseNews(
        DynamicRequest.service.setCommentReport(comment_id = id, reply_comment_id = replay_id, reason = reason,reason_type = reason_type))

    /**
     * Picks one of two service overloads by the reply id. For null or an empty id, the
     * one-argument call deletes by comment id alone; for an id such as "r1", the body
     * {reply_comment_id: r1} is sent as well.
     */
    suspend fun setCommentDelete(id: String,reply_comment_id: String?): Result<Any> {
        val map = HashMap<String,String>()
        // The map is filled for any non-null id, an empty one included, but it is only read in the
        // else branch, where the id is non-empty.
        reply_comment_id?.let { map["reply_comment_id"] = it }
        return if (reply_comment_id.isNullOrEmpty()){
            executeResponseNews(DynamicRequest.service.setCommentDelete(id))
        }else{
            executeResponseNews(DynamicRequest.service.setCommentDelete(id,map))
        }

    }

    /**
     * Pins and unpins a comment; setCommentCancelTop below sends the same cancel request.
     */
    suspend fun setCommentTop(id: String) = executeResponseNews(DynamicRequest.service.setCommentTop(id))

    suspend fun setCancelCommentTop(id: String) = executeResponseNews(DynamicRequest.service.setCancelCommentTop(id))

    /**
     * Pins a dynamic at channel level; setTop and setDynamicChannelCancelTopRequest below reach
     * these same two endpoints.
     */
    suspend fun setDynamicChannelTop(id: String) = executeResponseNews(DynamicRequest.service.setDynamicChannelTop(id))

    suspend fun setDynamicChannelCancelTop(id: String) = executeResponseNews(DynamicRequest.service.setDynamicChannelCancelTop(id))

    /**
     * Uses a different endpoint from setDynamicDelete, though both take only the dynamic id.
     */
    suspend fun setDynamicCommunityDelete(id: String) = executeResponseNews(DynamicRequest.service.setDynamicCommunityDelete(id))

    suspend fun getLikeListUser(id: String, type:String) = executeResponseNews(DynamicRequest.service.getLikeListUserAsync(id,type))


    suspend fun getSearchDynamicList(name: String, type:String, page:Int) = executeResponseNews(DynamicRequest.service.getSearchDynamicList(name, type, page))

    suspend fun setDynamicDelete(id: String) = executeResponseNews(DynamicRequest.service.setDynamicDelete(id))


    /**
     * These lists take only a page and no id; this overload is chosen when an Int is passed.
     */
    suspend fun getLikeList(mPage: Int) = executeResponseNews(DynamicRequest.service.getLikeList(mPage) )

    suspend fun getCommentList(mPage: Int) = executeResponseNews(DynamicRequest.service.getCommentList(mPage) )

    /**
     * The names below are the ones DynamicHandleViewModel calls; each goes to the same endpoint as
     * its sibling above.
     */
    suspend fun setLikeDynamicHandle(id: String) = executeResponseNews(DynamicRequest.service.setLike(id))

    suspend fun setCollectDynamicHandle(id: String) = executeResponseNews(DynamicRequest.service.setCollect(id))

    suspend fun setCommentCancelPrecision(id: String) = executeResponseNews(DynamicRequest.service.setCancelCommentPrecision(id))

    /**
     * Despite its short name, this pins the dynamic within the channel, not a comment.
     */
    suspend fun setTop(id: String) = executeResponseNews(DynamicRequest.service.setDynamicChannelTop(id))

    suspend fun setDynamicChannelCancelTopRequest(id: String) = executeResponseNews(DynamicRequest.service.setDynamicChannelCancelTop(id))

    suspend fun setCommentCancelTop(id: String) = executeResponseNews(DynamicRequest.service.setCancelCommentTop(id))

    /**
     * Same request as releaseDynamic. The service always sends tags, images, video_id and
     * channel_id, so a missing one goes as an empty string.
     */
    suspend fun postReleaseVideoResult(
        title: String,
        type: Int,
        content: String?,
        description: String?,
        tags: String?,
        images: String?,
        video_link: String?,
        video_size: Long,
        video_time: Long,
        chanel_id: String?
    ) = executeResponseNews(
        DynamicRequest.service.releaseDynamic(
            title = title,
            type = type,
            content = content,
            description = description,
            tags = tags ?: "",
            images = images ?: "",
            videoLink = video_link ?: "",
            videoSize = video_size,
            videoTime = video_time,
            chanelId = chanel_id ?: ""
        )
    )
}
