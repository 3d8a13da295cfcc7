/*
 * Wraps the IM and dynamic HTTP services so callers get a Result (Success, Error or Expired)
 * instead of raw responses or thrown network errors. Most methods pass the service call to the
 * inherited executeResponseNews and return its result. Friend, chat and community calls use
 * ImRequest.service, and post and follow calls use DynamicRequest.service. The three methods that
 * return BaseResultBean await the response themselves, parse it with Gson, and map both the body's
 * code field and HTTP error statuses onto Result cases. The class declares no fields, so its
 * methods need no particular call order.
 */
package com.ralrora.lib_model.im.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.http.DynamicRequest
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult
import com.ralrora.lib_model.dynamic.model.bean.FollowResult
import com.ralrora.lib_model.im.http.ImRequest
import com.ralrora.lib_model.im.model.bean.CommunityMemberResult
import com.ralrora.lib_model.im.model.bean.CreateGroupChatResult
import com.ralrora.lib_model.im.model.bean.CreatePrivateEntity
import com.ralrora.lib_model.im.model.bean.FriendInfoEntity
import com.ralrora.lib_model.im.model.bean.FriendListResult
import com.ralrora.lib_model.im.model.bean.ImCommunityResult
import com.ralrora.lib_model.im.model.bean.IsFollowResult
import java.io.IOException
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException

class FriendRepository : BaseRepository() {
    //用vioId请求接口获取头像昵称

    suspend fun getVipInfo(vip_id: String,server_id: String? = null) : Result<FriendInfoEntity> {
        // server_id defaults to null and is forwarded unchanged, so callers may pass only the vip
        // id.
        return executeResponseNews(ImRequest.service.getUserInfo(vip_id,server_id))
    }

    /**
     * 删除好友
     */
    suspend fun deleteFriend(vip_id: String): Result<BaseResultBean>{
        // The service call is made before the try, so only awaiting and parsing its result are
        // covered by the catch blocks below.
        val executeResponse = ImRequest.service.deleteFriend(vip_id)
        return try {
            coroutineScope {
                // The catch blocks below expect an HTTP error status to surface as HttpException
                // and a transport failure as IOException.
                val await = executeResponse.await()
                val resultBean = Gson().fromJson(await, BaseResultBean::class.java)
                // Both parses read the same body: clazz decides the branch, and resultBean is the
                // value returned when the code is 0.
                val clazz = Gson().fromJson<BaseResultBean>(await, BaseResultBean::class.java)
                // Body codes are checked in order: 401 becomes Expired with a login-expired
                // message, and 0 becomes Success. Any other code becomes Error carrying the
                // server's message, or the generic network-error text when message is null. For
                // example, a body with code 5 and a null message yields Error with the
                // network-error text.
                when {
                    clazz.code == 401 -> {
                        Result.Expired("登录过期，请重新登录")
                    }
                    clazz.code == 0 -> {
                        Result.Success(resultBean)
                    }
                    else -> {
                        Result.Error(clazz.message ?: "网络异常")
                    }
                }
            }
        } catch (e: HttpException) {
            // HTTP statuses are mapped separately from body codes: 401 also yields Expired, 403
            // yields Error with an empty message, and any other status gives the generic
            // network-error text.
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            // Only HttpException and IOException are caught here; anything else thrown while
            // awaiting or parsing reaches the caller.
            Result.Error("网络异常")
        }
    }



    /**
     * type defaults to "1" when omitted and is sent together with vip_id.
     */
    suspend fun createFriendInvite(vip_id: String,server_id: String? = null,type :String = "1") : Result<Any> {
        return executeResponseNews(ImRequest.service.createFriendInvite(vip_id,type))
    }

    /**
     * serverId may be null and is forwarded as is, alongside vioId.
     */
    suspend fun createPrivateChat(vioId:String,serverId:String?) : Result<CreatePrivateEntity>{
        return executeResponseNews(ImRequest.service.createPrivateChat(vioId,serverId))
    }

    suspend fun getFriendList() :Result<FriendListResult>{
        return executeResponseNews(ImRequest.service.getFriendList())
    }

    suspend fun getFriendMemberList() :Result<CommunityMemberResult>{
        return executeResponseNews(ImRequest.service.getFriendMemberList())
    }

    /**
     * params is forwarded whole; this method does not check which keys it contains.
     */
    suspend fun createGroupChat(params: Map<String,Any>):Result<CreateGroupChatResult>{
        return executeResponseNews(ImRequest.service.createGroupChat(params))
    }

    suspend fun getFriendCommunityList(friend_id:String): Result<ImCommunityResult>{
        return executeResponseNews(ImRequest.service.getFriendCommunityList(friend_id))
    }

    suspend fun getAllAtationCommunityList(friend_id:String):Result<ImCommunityResult>{
        return executeResponseNews(ImRequest.service.getAllAtationCommunityList(friend_id))
    }

    /**
     * All four arguments, including the is_ban flag, are strings passed to the service in the same
     * order.
     */
    suspend fun banMicphone(channel_id :String,voice_channel_id:String,vip_id:String,is_ban:String):Result<Any>{
        return executeResponseNews(ImRequest.service.banMicphone(channel_id,voice_channel_id,vip_id,is_ban))
    }

    suspend fun kickMember(channel_id:String,voice_channel_id:String,vip_id:String):Result<Any>{
        return executeResponseNews(ImRequest.service.kickMember(channel_id,voice_channel_id,vip_id))
    }

    /**
     * is_black is sent as a string flag, unchanged.
     */
    suspend fun setBlackFriend(friend_id:String,is_black:String):Result<Any>{
        return executeResponseNews(ImRequest.service.setBlackFriend(friend_id,is_black))
    }

    /**
     * Uses the same await, parse and code mapping as deleteFriend, applied to the remark update
     * response.
     */
    suspend fun setFriendRemark(friend_id:String,remark:String):Result<BaseResultBean>{
        val executeResponse = ImRequest.service.setFriendRemark(friend_id, remark)
        return try {
            coroutineScope {
                val await = executeResponse.await()
                val resultBean = Gson().fromJson(await, BaseResultBean::class.java)
                val clazz = Gson().fromJson<BaseResultBean>(await, BaseResultBean::class.java)
                when {
                    clazz.code == 401 -> {
                        Result.Expired("登录过期，请重新登录")
                    }
                    clazz.code == 0 -> {
                        Result.Success(resultBean)
                    }
                    else -> {
                        Result.Error(clazz.message ?: "网络异常")
                    }
                }
            }
        } catch (e: HttpException) {
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            Result.Error("网络异常")
        }
    }

    /**
     * Uses the same handling as setFriendRemark but calls setServerRemark, which also takes
     * server_id.
     */
    suspend fun setCommunityRemark(friend_id:String,remark:String,server_id: String):Result<BaseResultBean>{
        val executeResponse = ImRequest.service.setServerRemark(friend_id, remark,server_id)
        return try {
            coroutineScope {
                val await = executeResponse.await()
                val resultBean = Gson().fromJson(await, BaseResultBean::class.java)
                val clazz = Gson().fromJson<BaseResultBean>(await, BaseResultBean::class.java)
                when {
                    clazz.code == 401 -> {
                        Result.Expired("登录过期，请重新登录")
                    }
                    clazz.code == 0 -> {
                        Result.Success(resultBean)
                    }
                    else -> {
                        Result.Error(clazz.message ?: "网络异常")
                    }
                }
            }
        } catch (e: HttpException) {
            when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            Result.Error("网络异常")
        }
    }
    
    /**
     * mPage is passed through unchanged, so callers track paging themselves.
     */
    suspend fun getUserDynamic(userId: String,mPage: Int) : Result<DynamicHomeResult>{
        return executeResponseNews(DynamicRequest.service.getUserDynamicList(userId,mPage))
    }

    suspend fun postFollowDynamic(userId: String) : Result<FollowResult>{
        return executeResponseNews(DynamicRequest.service.postFollow(userId))
    }

    suspend fun postUserIsFollow(userId: String) : Result<IsFollowResult>{
        return executeResponseNews(DynamicRequest.service.postUserIsFollow(userId))
    }

    /**
     * Same request as postUserIsFollow.
     */
    suspend fun isFollow(userId: String) : Result<IsFollowResult>{
        return executeResponseNews(DynamicRequest.service.postUserIsFollow(userId))
    }

    /**
     * The first page of the user's posts.
     */
    suspend fun getUserDynamicLoad(userId: String) : Result<DynamicHomeResult>{
        // Equivalent to calling getUserDynamic with a page of 1.
        return executeResponseNews(DynamicRequest.service.getUserDynamicList(userId,1))
    }
}
