/*
 * Forwards comment reads and writes for one dynamic to DynamicRequest.service and hands each call
 * to the inherited executeResponseNews, whose Result the caller gets. Reply ids are nullable, so
 * the same calls serve both top-level comments and replies.
 */
package com.ralrora.lib_model.dynamic.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.http.DynamicRequest

class DynamicCommentRepository:BaseRepository() {

    suspend fun getCommentsList(id: String, page: Int) = executeResponseNews(DynamicRequest.service.getCommentsList(id,page))

    suspend fun getReplayCommentsList(id: String, page: Int) = executeResponseNews(DynamicRequest.service.getReplayCommentsList(id,page))

    suspend fun postComments(id: String, content: String) = executeResponseNews(DynamicRequest.service.postComments(id,content))

    suspend fun postReplayComment(commentId: String, replayCommentId: String?, content: String) = executeResponseNews(DynamicRequest.service.postReplayComment(commentId,replayCommentId,content))

    suspend fun postCommentLike(id: String, commentReplayId: String?) = executeResponseNews(DynamicRequest.service.postCommentLike(id,commentReplayId))

    suspend fun postCancelCommentLike(id: String, relayCommentId: String?): Result<Any> {
        // A null relayCommentId leaves the body map empty; otherwise the id is sent under
        // reply_comment_id. postCommentLike differs: it passes the nullable id straight to the
        // service.
        val map =  HashMap<String,String>()
        if (relayCommentId!=null){
            map["reply_comment_id"] = relayCommentId
        }
        return executeResponseNews(DynamicRequest.service.postCancelCommentLike(id,map))
    }
}
