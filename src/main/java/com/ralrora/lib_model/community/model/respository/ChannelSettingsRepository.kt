package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.ValidChannelPwsdBean
import java.io.IOException
import java.util.HashMap
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException

class ChannelSettingsRepository : BaseRepository() {

    /**
     * serverId is not sent; only channelId reaches the delete request.
     */
    suspend fun deleteChannel(
        serverId: String,
        channelId: String
    ): Result<Any> {
        return executeResponseNews(
            CommunityRequest.service.deleteChannelAsync(channelId)
        )
    }

    suspend fun updateChannel(
        serverId: String,
        channelId: String,
        channelName: String?,
        channelDesc: String?,
        typingLimit: Int?,
        memberCnt: Int?,
        voiceQuality: Int?,
        channelPassword: String?
    ): Result<Any> {
        // Null values are kept as entries, unlike updateCommunitySetting, so every field is sent
        // on each update whether or not it changed.
        val params = HashMap<String, Any?>().apply {
            this["channel_name"] = channelName
            this["channel_desc"] = channelDesc
            this["typing_limit"] = typingLimit
            this["member_cnt"] = memberCnt
            this["voice_quality"] = voiceQuality
            this["channel_pwd"] = channelPassword
        }

        return executeResponseNews(
            CommunityRequest.service.updateChannelAsync(channelId, params)
        )
    }

    suspend fun validChannelPassword(channelId: String, password: String): Result<ValidChannelPwsdBean> {
        val params = HashMap<String,Any?>().apply {
            this["channel_id"] = channelId
            this["channel_pwd"] = password
        }

        // The request is started before the try block, so only the await inside it is guarded by
        // the catches below.
        val response = CommunityRequest.service.validChannelPassword(params)

        return try {
            val rest = coroutineScope {
                val data = response.await()
                // The same JSON is parsed twice: once as the typed bean returned on success, once
                // as BaseResultBean to read the status code and message.
                val bean = Gson().fromJson(data, ValidChannelPwsdBean::class.java)
                val baseResultBean = Gson().fromJson(data,BaseResultBean::class.java)
                // A body code of 401 is treated like an HTTP 401 and mapped to Expired; any
                // nonzero code other than 401 becomes an Error carrying the server message.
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
                    // An HTTP 403 gives an Error with an empty message, unlike other failures,
                    // which carry a text.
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
