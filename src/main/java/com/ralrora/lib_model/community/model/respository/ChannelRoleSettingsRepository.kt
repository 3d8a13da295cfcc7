/*
 * Wraps the community channel-role requests and turns each reply into a Result value for the
 * caller. The first three methods follow one path: take a deferred reply from
 * CommunityRequest.service, await it inside coroutineScope, and parse the body twice with Gson,
 * once into the return type and once into BaseResultBean to read code and message. Code 401 maps
 * to Expired, 0 maps to Success, and any other code maps to Error. HttpException and IOException
 * raised while awaiting are caught and also become Result values, while the last overload hands
 * its call to executeResponseNews from the base class.
 */
package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.CreateChannelRoleResultBean
import java.io.IOException
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException

class ChannelRoleSettingsRepository : BaseRepository(){
    /**
     * 分配频道角色
     */
    suspend  fun createChannelRole(server_id: String?, channel_id: String?, type: String?, type_id: String?): Result<CreateChannelRoleResultBean> {
        // The service call is made before the try, so the catches below cover what happens while
        // the reply is awaited and parsed.
        val data = CommunityRequest.service.createChannelRole(server_id, channel_id, type, type_id)
        try {
            return coroutineScope {
                data.await().let {
                    val gson = Gson()
                    // The body is parsed into the typed bean, and this is the object that Success
                    // carries.
                    val view = gson.fromJson(it, CreateChannelRoleResultBean::class.java)
                    val gson2 = Gson()
                    // The second parse reads only code and message, which decide the branch below.
                    val health = gson2.fromJson(it, BaseResultBean::class.java)
                    // A body whose code is 401 yields Expired even when the HTTP status itself was
                    // successful.
                    if (health.code == 401) {
                        //登录过期
                        Result.Expired("登录过期，请重新登录")
                    } else if (health.code == 0) {
                        Result.Success(view)
                    } else {
                        // Any other code, for example 500, returns the server's message, or the
                        // fixed fallback text when message is null.
                        Result.Error(health.message ?: "网络异常")
                    }
                }
            }

        } catch (e: HttpException) {
            // This mapping is on the HTTP status, not the body: 401 matches the body-code case
            // above, and 403 gives an Error with an empty message.
            return when (e.code()) {
                401 -> {
                    Result.Expired("登录过期，请重新登录")
                }
                403 ->{
                    Result.Error("")
                }
                else -> {
                    Result.Error("网络异常")
                }
            }
        } catch (e: IOException) {
            // IOException covers transport failures such as a lost connection, which all get the
            // same generic message.
            return Result.Error("网络异常")
        }

    }




    /**
    删除频道角色
     */
    suspend  fun deleteChannelRole(server_id: String?, channel_id: String?,  type_id: String?): Result<BaseResultBean> {
        // This follows createChannelRole step for step, but both parses use BaseResultBean, so
        // Success carries the same fields the check read.
        val data = CommunityRequest.service.deleteChannelRole(server_id, channel_id, type_id)
        try {
            return coroutineScope {
                data.await().let {
                    val gson = Gson()
                    val view = gson.fromJson(it, BaseResultBean::class.java)
                    val gson2 = Gson()
                    val health = gson2.fromJson(it, BaseResultBean::class.java)
                    if (health.code == 401) {
                        //登录过期
                        Result.Expired("登录过期，请重新登录")
                    } else if (health.code == 0) {
                        Result.Success(view)
                    } else {
                        Result.Error(health.message ?: "网络异常")
                    }
                }
            }

        } catch (e: HttpException) {
            return when (e.code()) {
                401 -> {
                    Result.Expired("登录过期，请重新登录")
                }
                403 ->{
                    Result.Error("")
                }
                else -> {
                    Result.Error("网络异常")
                }
            }
        } catch (e: IOException) {
            return Result.Error("网络异常")
        }
    }





    /**
     *频道角色绑定频道权限
     */
    suspend  fun assignRolePermission(server_id: String?, channel_id: String?, role_name: String?, type: String?,map: HashMap<String, String>?): Result<BaseResultBean> {
        // The map is passed to the service unchanged and may be null.
        val data = CommunityRequest.service.assignRolePermission(server_id, channel_id, role_name, type,map)
        try {
            return coroutineScope {
                data.await().let {
                    val gson = Gson()
                    val view = gson.fromJson(it, BaseResultBean::class.java)
                    val gson2 = Gson()
                    val health = gson2.fromJson(it, BaseResultBean::class.java)
                    if (health.code == 401) {
                        //登录过期
                        Result.Expired("登录过期，请重新登录")
                    } else if (health.code == 0) {
                        Result.Success(view)
                    } else {
                        Result.Error(health.message ?: "网络异常")
                    }
                }
            }

        } catch (e: HttpException) {
            return when (e.code()) {
                401 -> {
                    Result.Expired("登录过期，请重新登录")
                }
                403 ->{
                    Result.Error("")
                }
                else -> {
                    Result.Error("网络异常")
                }
            }
        } catch (e: IOException) {
            return Result.Error("网络异常")
        }
    }



    /**
     * 设置角色权限
     * @param channel_id 频道ID
     * @param role_id 角色id
     * @param params 权限字段
     * @return Result<out Any>
     */
    suspend  fun assignRolePermission(channel_id: String, role_id: String, params: HashMap<String, Any> )

            : Result<out Any> {
        // This overload differs from the one above only by parameter types, so the compiler picks
        // it by argument types; the code-to-Result mapping is left to executeResponseNews rather
        // than done here.
        return executeResponseNews(CommunityRequest.service.assignRolePermission(channel_id,role_id,params))

    }


}
