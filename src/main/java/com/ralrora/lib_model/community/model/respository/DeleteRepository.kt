/*
 * Sends the dissolve-community, quit-community and delete-role requests through the shared
 * community service. The first two await the JSON reply and read the common code/message envelope.
 * They map code 0 to Success, 401 to Expired and anything else to Error, and map HTTP statuses and
 * I/O failures caught from the await the same way. Role deletion instead hands its pending request
 * to an inherited BaseRepository helper.
 */
package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

class DeleteRepository :BaseRepository(){
    /**
     * 解散社区
     */
    suspend fun deleteCommunity(serverId:String):Result<BaseResultBean>{
        // The request is started outside the try, so only failures raised while awaiting or
        // parsing are turned into Result values.
        val deferred = CommunityRequest.service.deleteCommunityAsync(serverId)
        return try {
            coroutineScope {
                val responseBody = deferred.await() as JsonObject
                // Both parses read the same body into BaseResultBean, so a Success carries the
                // envelope itself, code and message included.
                val data = Gson().fromJson(responseBody,BaseResultBean::class.java)
                val resultBean = Gson().fromJson(responseBody,BaseResultBean::class.java)
                when(resultBean.code){
                    401->{
                        Result.Expired("登录过期，请重新登录")
                    }
                    0->{
                        Result.Success(data)
                    }
                    else->{
                        // A non-zero code with a null message, such as code 7, falls back to the
                        // generic network-error text.
                        Result.Error(resultBean.message ?: "网络异常")
                    }
                }
            }
        }catch (httpException:HttpException){
            // Here the code is the HTTP status, not the body's code field. A 401 status is treated
            // like an expired login, just as in the body check.
            when(httpException.code()){
                401->{
                    Result.Expired("登录过期，请重新登录")
                }
                403->{
                    Result.Error("")
                }
                else->{
                    Result.Error("网络异常")
                }
            }
        }catch (ioException:IOException){
            Result.Error("网络异常")
        }
    }

    /**
     * 退出社区
     */
    suspend fun quitCommunity(serverId: String):Result<BaseResultBean>{
        // This follows the same flow as deleteCommunity and differs only in the service call.
        val deferred = CommunityRequest.service.quitCommunityAsync(serverId)
        return try {
            coroutineScope {
                val responseBody = deferred.await() as JsonObject
                val data = Gson().fromJson(responseBody,BaseResultBean::class.java)
                val resultBean = Gson().fromJson(responseBody,BaseResultBean::class.java)
                when(resultBean.code){
                    401->{
                        Result.Expired("登录过期，请重新登录")
                    }
                    0->{
                        Result.Success(data)
                    }
                    else->{
                        Result.Error(resultBean.message ?: "网络异常")
                    }
                }
            }
        }catch (httpException:HttpException){
            when(httpException.code()){
                401->{
                    Result.Expired("登录过期，请重新登录")
                }
                403->{
                    Result.Error("")
                }
                else->{
                    Result.Error("网络异常")
                }
            }
        }catch (ioException:IOException){
            Result.Error("网络异常")
        }
    }
    /**
     * 删除角色
     */
    suspend fun deleteGroup(serverId: String,roleId:String):Result<Any>{
        // The pending request is passed unawaited to the inherited executeResponseNews, and its
        // result is returned as is instead of being mapped inline like the calls above.
        val deleteRoleAsync = CommunityRequest.service.deleteRoleAsync(serverId,roleId)
        return executeResponseNews(deleteRoleAsync)
    }
}
