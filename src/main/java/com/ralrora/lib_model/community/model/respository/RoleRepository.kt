/*
 * Provides suspend calls for community member and group (role) operations on
 * CommunityRequest.service, each returning a Result. Member listing and group creation pass the
 * service's response to the inherited executeResponseNews. updateUserGroup and
 * deleteMemberCommunity await the raw response themselves, parse it with Gson into BaseResultBean
 * and map its code to Success, Expired or Error. HTTP and I/O failures raised during that await
 * become Expired or Error values instead of being thrown.
 */
package com.ralrora.lib_model.community.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.im.model.bean.CommunityMemberResult
import java.io.IOException
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException

class RoleRepository : BaseRepository() {


    /**
     * 根据社区id 查询社区成员列表 （分页）
     */
    suspend fun getChannelMemberList(
        serverId: String,
        vipName: String,
        mMemberPage: Int,
        roleId: String? = null,
        time : String? = null
    ): Result<CommunityMemberResult> {

        // The optional roleId and time are forwarded unchanged, and all result mapping is left to
        // executeResponseNews.
        return executeResponseNews(CommunityRequest.service.getCommunityServerMemberListAsync(
            serverId,
            vipName,
            mMemberPage,
            roleId,
            time
        ))

    }

    suspend fun updateUserGroup(
        serverId: String,
        vipid: String,
        role: HashMap<String,String>
    ): Result<BaseResultBean> {
        // The request is created outside the try, so only exceptions raised inside it are mapped
        // below; exception types other than HttpException and IOException still reach the caller.
        val mApiResponse = CommunityRequest.service.updateUserGroup(serverId, vipid, role)
        return try {
            coroutineScope {
                val await = mApiResponse.await()
                // A fresh Gson parses the awaited response as BaseResultBean, and its code field
                // alone decides the Result.
                val accountsResult = Gson().fromJson(await, BaseResultBean::class.java)
                val code: Int? = accountsResult.code
                // A body code of 401 gives Expired, and 0 gives Success carrying the parsed bean.
                // Any other code gives Error with the server message, or with the fallback
                // network-error text when the message is null (for example, code 5 with no
                // message).
                return@coroutineScope when {
                    code == 401 ->
                        return@coroutineScope Result.Expired("登录过期，请重新登录")
                    code == 0 -> {
                        Result.Success(accountsResult)
                    }
                    else -> return@coroutineScope Result.Error(accountsResult.message ?: "网络异常")
                }
            }
        } catch (e: HttpException) {
            // HTTP status 401 is treated like a 401 body code and gives Expired. Status 403 gives
            // Error with an empty message, and every other status gives the network-error text.
            when (e.code()) {
                401 ->
                    Result.Expired("登录过期，请重新登录")
                403 ->
                    Result.Error("")
                else ->
                    Result.Error("网络异常")

            }
        } catch (e: IOException) {
            // I/O failures while awaiting, such as a dropped connection, map to the network-error
            // Error.
            return Result.Error("网络异常")
        }

    }


    suspend fun deleteMemberCommunity(serverId: String, memberId: String): Result<BaseResultBean> {

        // Same flow as updateUserGroup: await the response, parse it to BaseResultBean, then map
        // the body code, HTTP status or I/O failure to a Result.
        val mApiResponse = CommunityRequest.service.deleteMemberCommunity(serverId, memberId)
        return try {
            coroutineScope {
                val await = mApiResponse.await()
                val accountsResult = Gson().fromJson(await, BaseResultBean::class.java)
                val code: Int? = accountsResult.code
                return@coroutineScope when {
                    code == 401 ->
                        return@coroutineScope Result.Expired("登录过期，请重新登录")
                    code == 0 -> {
                        Result.Success(accountsResult)
                    }
                    else -> return@coroutineScope Result.Error(accountsResult.message ?: "网络异常")
                }
            }
        } catch (e: HttpException) {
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







    /**
     * Adds a new group to the community, with the service's default description.
     */
    suspend fun createRole(serverId: String): Result<RoleBean> {
        // Goes through executeResponseNews like getChannelMemberList, not through the hand-written
        // mapping used by the two methods above.
        return executeResponseNews(CommunityRequest.service.createRoleAsync(serverId))
    }
}
