/*
 * Runs community searches through CommunityRequest.service and returns Result<MineCommunityBean>.
 * searchMine leaves response handling to the inherited executeResponseNews.
 * searchAllCommunityAsync awaits the raw response itself and maps body codes, HTTP statuses and
 * I/O failures to Success, Expired or Error.
 */
package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.MineCommunityBean
import java.io.IOException
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException

class SearchRepository : BaseRepository() {

    suspend fun searchMine(page: Int, content: String): Result<MineCommunityBean> {

        return executeResponseNews(CommunityRequest.service.searchMineCommunityAsync(page, content))

    }

    suspend fun searchAllCommunityAsync(
        page: Int,
        content: String,
        row: Int
    ): Result<MineCommunityBean> {

        // The service takes row before content, unlike this method's own parameter order, so the
        // arguments are reordered here.
        val mApiResponse = CommunityRequest.service.searchAllCommunityAsync(page, row, content)
        return try {
            coroutineScope {
                val await = mApiResponse.await()
                // The same response is parsed twice: once as MineCommunityBean for the payload
                // returned on success, and once as BaseResultBean to read code and message.
                val accountsResult = Gson().fromJson(await, MineCommunityBean::class.java)
                val baseResult = Gson().fromJson(await, BaseResultBean::class.java)
                val code: Int? = baseResult.code
                return@coroutineScope when {
                    code == 401 ->
                        return@coroutineScope Result.Expired("登录过期，请重新登录")
                    code == 0 -> {
                        Result.Success(accountsResult)
                    }
                    else -> return@coroutineScope Result.Error(baseResult.message ?: "网络异常")
                }
            }
        } catch (e: HttpException) {
            // HTTP 401 gives Expired, 403 gives Error with an empty message, and every other
            // status gives the network-error Error.
            when (e.code()) {
                401 ->
                    Result.Expired("登录过期，请重新登录")
                403 ->
                    Result.Error("")
                else ->
                    Result.Error("网络异常")

            }
        } catch (e: IOException) {
            return Result.Error("网络异常")
        }

    }



}
