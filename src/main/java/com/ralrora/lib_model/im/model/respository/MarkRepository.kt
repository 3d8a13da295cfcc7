/*
 * Wraps the IM service's mark endpoints as suspend calls that return Result. Listing marks goes
 * through the inherited executeResponseNews. Adding and removing a mark await a raw response,
 * parse it with Gson into BaseResultBean, and map body codes and HTTP errors to Success, Expired
 * or Error by hand.
 */
package com.ralrora.lib_model.im.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.im.http.ImRequest
import com.ralrora.lib_model.im.model.bean.MarkListResultEntity
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

class MarkRepository : BaseRepository() {

    suspend fun getMarkList(serverId: String, channelId: String): Result<MarkListResultEntity> {
        // Unwrapping the response and mapping errors are left to
        // BaseRepository.executeResponseNews.
        return executeResponseNews(
            ImRequest.service.getMarkListAsync(channelId)
        )
    }

    suspend fun deleteMark(serverId: String, channelId: String, messageId: String): Result<BaseResultBean> {
        // The "cancel" action selects removal. The call's Deferred is awaited inside the try, so
        // failures raised by await are mapped by the catch blocks below.
        val result = ImRequest.service.deleteMarkAsync("cancel", serverId, channelId, messageId)
        return try {
            coroutineScope {
                val it = result.await()
                val deserialize = Gson().fromJson(it, BaseResultBean::class.java)
                // A body code of 401 means Expired and 0 means Success. Any other code becomes
                // Error with the server's message, or a fixed text when the message is null.
                when {
                    deserialize.code == 401 -> {
                        Result.Expired("登录过期，请重新登录")
                    }
                    deserialize.code == 0 -> {
                        Result.Success(deserialize)
                    }
                    else -> {
                        Result.Error(deserialize.message ?: "网络异常")
                    }
                }
            }
        } catch (e: HttpException) {
            // await throws this for a non-2xx status. 401 maps to Expired, 403 to Error with an
            // empty message, and any other status to a generic Error.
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
            // Covers network and I/O failures; exceptions of other types propagate to the caller.
            Result.Error("网络异常")
        }

    }

    suspend fun addMark(serverId: String, channelId: String, messageId: String): Result<BaseResultBean> {
        // Same flow as deleteMark, except it sends the "set" action through addMarkAsync.
        val result = ImRequest.service.addMarkAsync("set", serverId, channelId, messageId)
        return try {
            coroutineScope {
                val it = result.await()
                val deserialize = Gson().fromJson(it, BaseResultBean::class.java)
                when {
                    deserialize.code == 401 -> {
                        Result.Expired("登录过期，请重新登录")
                    }
                    deserialize.code == 0 -> {
                        Result.Success(deserialize)
                    }
                    else -> {
                        Result.Error(deserialize.message ?: "网络异常")
                    }
                }
            }
        } catch (e: HttpException) {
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
