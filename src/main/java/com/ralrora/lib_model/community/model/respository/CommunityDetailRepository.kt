package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.im.model.bean.AckResultBean
import java.io.IOException
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException

class CommunityDetailRepository : BaseRepository() {

    /**
     * Unlike getUnReadMessageCount, this goes through the shared executeResponseNews path instead
     * of parsing the body by hand.
     */
    suspend fun getCommunityDetail(serverId: String): Result<CommunityServerDetailBean> {
        return executeResponseNews(
            CommunityRequest.service.getCommunityDetailAsync(
                serverId
            )
        )
    }

    suspend fun getUnReadMessageCount(): Result<AckResultBean> {
        val response = CommunityRequest.service.getUnReadMessage()

        return try {
            val rest = coroutineScope {
                // The body is read as raw data and parsed twice: as AckResultBean for the payload
                // and as BaseResultBean for code and message.
                val data = response.await()
                val bean = Gson().fromJson(data, AckResultBean::class.java)
                val baseResultBean = Gson().fromJson(data, BaseResultBean::class.java)
                // Code 0 means success and 401 means an expired login; anything else returns the
                // server message, or a generic network error when it is null.
                when (baseResultBean.code) {
                    401 -> {
                        Result.Expired("登录过期，请重新登录")
                    }
                    0 -> {
                        Result.Success(bean)
                    }
                    else -> {
                        Result.Error(baseResultBean.message ?: "网络异常")
                    }
                }

            }
            rest
        } catch (httpException: HttpException) {
            when (httpException.code()) {
                403 -> {
                    // An HTTP 403 maps to an Error with an empty message.
                    Result.Error("")
                }
                401 -> {
                    Result.Expired("登录过期，请重新登录")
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
