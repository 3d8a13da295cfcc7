/*
 * Pins a community to the top, awaiting the raw JSON itself instead of using executeResponseNews.
 * The body is read as a BaseResultBean whose code picks the Result: 401 gives Expired, 0 gives
 * Success carrying that bean, and anything else gives Error.
 */
package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

class OrderRespository : BaseRepository() {

    suspend fun setCommunityIsTop(serverId: String): Result<BaseResultBean> {
        val async = CommunityRequest.service.setCommunityTopAsync(serverId)
        return try {
            coroutineScope {
                val toJson = async.await()
                val resultBean = Gson().fromJson(toJson, BaseResultBean::class.java)
                // Both values are parsed from the same JSON into BaseResultBean; the second
                // supplies code and message, and the first becomes the Success payload.
                val baseResultBean = Gson().fromJson(toJson, BaseResultBean::class.java)
                when (baseResultBean.code) {
                    401 -> {
                        Result.Expired("登录过期，请重新登录")
                    }
                    0 -> {
                        Result.Success(resultBean)
                    }
                    else -> {
                        // A non-zero code with a null message, for example code 3, falls back to
                        // the generic network text.
                        Result.Error(baseResultBean.message ?: "网络异常")
                    }
                }
            }
        } catch (e: HttpException) {
            // HTTP failures follow the same mapping used elsewhere: 401 becomes Expired, 403
            // becomes Error with an empty message, and other statuses become Error with the
            // generic network text.
            when (e.code()) {
                401 -> {
                    Result.Expired("登录过期，请重新登录")
                }
                403 -> {
                    Result.Error("")
                }
                else -> {
                    Result.Error("网络异常")
                }
            }
        } catch (e: IOException) {
            Result.Error("网络异常")
        }
    }

}
