/*
 * Sends a request to join a community, either by server id or by invite code, and returns the
 * reply as a Result. joinCommunity maps body code 401 to Expired, 0 to Success and any other code
 * to Error, falling back to a generic message when the body has none. HTTP 401 and 403 get their
 * own outcomes, and IO errors become a network Error.
 */
package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.JoinInviteResult
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

class JoinRepository : BaseRepository() {

    suspend fun joinCommunity(serverId: String): Result<BaseResultBean> {
        val data = CommunityRequest.service.joinCommunityAsync(serverId)
        try {
            return coroutineScope {
                val result = data.await() as JsonObject
                val baseResultBean = Gson().fromJson(result, BaseResultBean::class.java)
                val resultCode = Gson().fromJson(result, BaseResultBean::class.java)
                when {
                    resultCode.code == 401 -> Result.Expired("登录过期，请重新登录")
                    resultCode.code == 0 -> Result.Success(baseResultBean)
                    else -> Result.Error(resultCode.message ?: "网络异常")
                }
            }
        } catch (e: retrofit2.HttpException) {
            // These status codes come from the HTTP response itself, separate from the code field
            // read from a body.
            return when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            return Result.Error("网络异常")
        }
    }

    suspend fun joinInviteCommunity(inviteCode:String):Result<JoinInviteResult>{
        // Unlike joinCommunity, this method delegates response handling to BaseRepository's
        // executeResponseNews.
        return executeResponseNews(CommunityRequest.service.joinInviteCommunity(inviteCode))
    }
}
