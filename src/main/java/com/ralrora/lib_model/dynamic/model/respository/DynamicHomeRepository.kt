/*
 * Loads feeds, details, video play info and follow actions for dynamics. Most methods pass one
 * DynamicRequest.service call to the inherited executeResponseNews. getVideoRecList instead awaits
 * the reply itself, parses it with Gson and maps the status code and HTTP or IO failures to a
 * Result. The paged methods take page first, but the service takes the row count first.
 */
package com.ralrora.lib_model.dynamic.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.http.DynamicRequest
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

class DynamicHomeRepository : BaseRepository() {

    /**
     * The arguments are swapped on the way, so getFollowList(2, 20) calls the service with size 20
     * and then page 2; the row-and-page lists below swap the same way.
     */
    suspend fun getFollowList(page: Int,size: Int) = executeResponseNews(DynamicRequest.service.getFollowList(size, page))

    suspend fun getHotDynamicList(page:Int,row: Int) = executeResponseNews(DynamicRequest.service.getHotDyanmicAsync(row, page))

    suspend fun getCollectList(page: Int,row: Int) = executeResponseNews(DynamicRequest.service.getCollectList(row, page))

    suspend fun getDynamicCommunityList(id: String, page: Int, size: Int) = executeResponseNews(DynamicRequest.service.getDynamicCommunityList(id, row = size, page = page))

    suspend fun getHistoryList(page: Int, row: Int) = executeResponseNews(DynamicRequest.service.getHistoryList(row, page))

    suspend fun getMineCollectList(page: Int, row: Int) = executeResponseNews(DynamicRequest.service.getMineCollectList(row, page))

    suspend fun getRecDynamicList(page: Int, row: Int) = executeResponseNews(DynamicRequest.service.getRecDyanmicAsync(row, page))

    suspend fun getDynamicDetail(id: String) = executeResponseNews(DynamicRequest.service.getDynamicDetail(id))

    suspend fun getVideoInfo(id: String, circle_id: String) = executeResponseNews(DynamicRequest.service.getVideoUrl(id, circle_id))

    suspend fun postFollow(id: String) = executeResponseNews(DynamicRequest.service.postFollow(id))

    suspend fun getDraftsCount() = executeResponseNews(DynamicRequest.service.getDraftsCount())

    /**
     * Reads the code from the body as well as the HTTP status, so a reply with status 200 can
     * still become Expired or Error.
     */
    suspend fun getVideoRecList(ids: String) : Result<DynamicHomeResult>{
       val deferredVideoRec =  DynamicRequest.service.getVideoRecList(ids)

        return try {
            return coroutineScope {
                val result = deferredVideoRec.await()
                // The same body is parsed twice: once into the full DynamicHomeResult, and once
                // into BaseResultBean to read the code and message.
                val dynamicHomeResult = Gson().fromJson(result, DynamicHomeResult::class.java)
                val baseBean = Gson().fromJson(result, BaseResultBean::class.java)
                // Code 401 maps to Expired, 0 to Success with the parsed result, and any other
                // code to Error with the server message or a generic network message.
                when {
                    baseBean.code == 401 -> Result.Expired("登录过期，请重新登录")
                    baseBean.code == 0 -> Result.Success(dynamicHomeResult)
                    else -> Result.Error(exception = baseBean.message ?: "网络异常")
                }
            }
        } catch (e: HttpException) {
            // An HTTP 401 also becomes Expired, so login expiry looks the same to callers whether
            // it comes from the status or the body.
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            // Connection and read failures give the generic network Error; other exception types
            // are not caught here.
            Result.Error("网络异常")
        }
    }

    suspend fun getUserDynamic(userId: String, mPage: Int) = executeResponseNews(DynamicRequest.service.getUserDynamicList(userId,mPage))

    suspend fun getDynamicStatus(id: String) = executeResponseNews(DynamicRequest.service.getDynamicStatus(id))

    /**
     * The followed feed under the name DynamicHomeViewModel calls; same request as getFollowList.
     */
    suspend fun getFollowDynamicList(page: Int, row: Int) = executeResponseNews(DynamicRequest.service.getFollowList(row, page))

    /**
     * Play info of a video; same request as getVideoInfo.
     */
    suspend fun getVideoDetail(id: String, circle_id: String) = executeResponseNews(DynamicRequest.service.getVideoUrl(id, circle_id))

}
