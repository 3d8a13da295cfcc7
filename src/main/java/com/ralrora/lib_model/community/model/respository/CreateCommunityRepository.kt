/*
 * Creates a community by sending the name and icon through the shared community service and
 * turning the JSON reply into a Result. The body's code picks Success, Expired or Error. HTTP
 * error statuses and I/O failures caught while awaiting are mapped to the same outcomes, so
 * callers get a Result instead of those exceptions.
 */
package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.CreateCommunitResult
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

/**
 * 功能：创建社区
 */
class CreateCommunityRepository:BaseRepository(){

    /**
     * 创建社区
     */
    suspend fun createCommunity(serverName:String,serverIcon:String?,serverTag: ArrayList<String>?): Result<CreateCommunitResult> {
        // The request is started before the try, so only exceptions raised while awaiting or
        // parsing reach the handlers below.
        val deferred =CommunityRequest.service.createCommunityAsync(serverName,serverIcon)
        return try {
            coroutineScope {
                val responseBody = deferred.await() as JsonObject
                val data = Gson().fromJson(responseBody,CreateCommunitResult::class.java)
                // 通用字段（code、message）单独解析，用于判断请求结果
                val resultBean = Gson().fromJson(responseBody,BaseResultBean::class.java)
                // The when is the last expression in coroutineScope, so its Result becomes the
                // return value. For example, code 7 with no message yields the fallback
                // network-error text.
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
            // This branches on the HTTP status, not on the body's code field. A 401 status is
            // treated as an expired login, as in the body check.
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
}
