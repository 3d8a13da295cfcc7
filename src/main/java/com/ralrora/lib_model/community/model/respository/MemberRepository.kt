/*
 * Exposes community member requests from CommunityRequest.service as suspend calls that return a
 * Result. Three methods pass the service's deferred response straight to the base class's
 * executeResponseNews. getMemberRole instead awaits the raw JSON and parses it twice: into
 * ChannelRoleAndMemberResultBean for the payload, and into BaseResultBean to read code and
 * message. It then maps the response code to Expired, Success or Error.
 */
package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.ChannelRoleAndMemberResultBean
import com.ralrora.lib_model.community.model.entity.MembersListEntity
import com.ralrora.lib_model.im.model.bean.AiteMemberGroupBean
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

class MemberRepository : BaseRepository() {
    /**
     * Lists the members of the community identified by serviceId.
     */
    suspend fun getMembersList(serviceId: String): Result<ArrayList<MembersListEntity>> {
        return executeResponseNews(CommunityRequest.service.getMembersAsync(serviceId))
    }

    /**
     * Sends params to the sort-roles endpoint; the Result's payload is untyped.
     */
    suspend fun setSortRoles(serviceId: String, params: HashMap<String, Any>): Result<Any> {
        return executeResponseNews(CommunityRequest.service.setSortRolesAsync(serviceId, params))
    }

    /**
     * Looks up the members matching name within serviceId, returning them as an
     * AiteMemberGroupBean.
     */
    suspend fun getAiteMemberList(serviceId: String, name: String): Result<AiteMemberGroupBean> {
        return executeResponseNews(
            CommunityRequest.service.getAiteMemberSearchAsync(
                serviceId,
                name
            )
        )
    }

    /**
     *
     * 获取频道角色与成员
     *
     *  参 数	说 明	类 型	是否必需
     *  serviceId	社群id	string	是
     * channelId	频道Id	string	是
     * isAdd	为码点添加艾特加2	int	是
     * name	查询条件	string	否
     *
     *
     * */
    suspend fun getMemberRole(
        serviceId: String,
        channelId: String,
        isAdd: Int,
        name: String? = null
    ): Result<ChannelRoleAndMemberResultBean> {
        // The deferred request is obtained here, before the try; only awaiting and parsing it run
        // inside the handlers below.
        val async =
            CommunityRequest.service.getChannelRoleMemberAsync(
                serviceId,
                channelId,
                isAdd,
                name
            )

        return try {
            coroutineScope {

                // HttpException and IOException raised while awaiting are turned into Results by
                // the catch blocks that follow.
                val toJson = async.await()
                val resultBean = Gson().fromJson(toJson, ChannelRoleAndMemberResultBean::class.java)
                // The envelope supplies code and message; for example, a body with code 0 yields
                // Success carrying the full bean, and code 5 with a null message yields Error with
                // the generic network text.
                val baseResultBean = Gson().fromJson(toJson, BaseResultBean::class.java)

                when (baseResultBean.code) {
                    401 -> {
                        Result.Expired("登录过期，请重新登录")
                    }
                    0 -> {
                        Result.Success(resultBean)
                    }
                    else -> {
                        Result.Error(baseResultBean.message ?: "网络异常")
                    }
                }
            }
        } catch (e: HttpException) {
            // Transport-level statuses: 401 becomes Expired, 403 becomes Error with an empty
            // message, and any other status becomes Error with the generic network text.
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
            // Only IOException is caught here, so a Gson parse failure, which is a runtime
            // exception, propagates to the caller.
            Result.Error("网络异常")
        }
    }

}
