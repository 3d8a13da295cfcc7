/*
 * Provides the message screens' data: each suspend method either hands a MessageRequest or
 * CommunityRequest service call to the inherited executeResponseNews, reads the stored chat list
 * through AppDatabase, or awaits a raw JsonObject and maps it itself. The hand-mapped methods are
 * closeMessage, getSearchList, deleteGroupMember and muteMessage, and they share one rule set.
 * Body code 401 or HTTP 401 gives Result.Expired, body code 0 gives Result.Success, HTTP 403 gives
 * an empty Result.Error, and other codes or an IOException give Result.Error. The class holds no
 * fields, so its methods may be called in any order.
 */
package com.ralrora.lib_model.message.model.respository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.message.http.MessageRequest
import com.ralrora.lib_model.message.model.bean.AdvertsEntity
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.lib_model.message.model.bean.FriendsApplyNumBean
import com.ralrora.lib_model.message.model.bean.SearchResult
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

class MessageHomeResp:BaseRepository() {

    suspend fun getMessageList(): Result<ArrayList<ChatDataEntity>> {
return executeResponseNews(MessageRequest.service.getMessageList())
    }

    /**
     * Returns null only when the DAO yields null; an empty list still comes back wrapped in
     * Result.Success.
     */
    suspend fun getDbMessageList(context: Context): Result.Success<List<ChatDataEntity>>? {
        val dao = AppDatabase.getInstance(context).messageChatListDao()
        val list = dao.getChatDataAll()
        if(list != null){
            return Result.Success(list)
        }
        return null
    }



    /**
     * isOpen is forwarded unchanged as the service's second argument, so its meaning is set by the
     * server, not here.
     */
    suspend fun closeMessage(serverId:String, isOpen:Int):Result<BaseResultBean>{
        try {
            val response =MessageRequest.service.closeMessageAsync(serverId,isOpen)
            // await runs inside the try, so HttpException and IOException raised while waiting
            // reach the catch blocks. A Gson parse failure is not caught and reaches the caller.
            return coroutineScope {
                val result : JsonObject = response.await()
                // data and error decode the same JSON into BaseResultBean. error supplies code and
                // message, and data is what Success carries. For example, {"code":5,"message":"x"}
                // yields Result.Error("x"), and {"code":5} with no message yields the fallback
                // text.
                val data: BaseResultBean = Gson().fromJson(result,BaseResultBean::class.java)
                val error: BaseResultBean = Gson().fromJson(result,BaseResultBean::class.java)
                if(error.code == 401){
                    Result.Expired("登录过期，请重新登录")
                }else if(error.code == 0){
                    Result.Success(data)
                }else{
                    Result.Error(error.message?: "网络异常")
                }
            }
        }catch (e: HttpException) {
            return when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                // An HTTP 403 is reported with an empty message, so callers cannot tell it apart
                // by text.
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        }catch (e: IOException) {
            // Connection and read failures collapse into the same generic error as unmatched HTTP
            // codes.
            return Result.Error("网络异常")
        }
    }

    /**
     * Success and failure mapping here come from executeResponseNews, not from the rules in
     * closeMessage.
     */
    suspend fun getRecommendList(row: Int): Result<List<RecommendEntity>> {
        return executeResponseNews(CommunityRequest.service.getRecommendAsync())
    }

    suspend fun getSearchList(keyWord: String): Result<SearchResult> {
        try {
            val response =MessageRequest.service.getSearchList(keyWord)
            return coroutineScope {
                val result : JsonObject = response.await()
                // The payload is read as SearchResult, while the status code comes from a second
                // decode as BaseResultBean. SearchResult therefore does not need to carry code or
                // message.
                val data: SearchResult = Gson().fromJson(result,SearchResult::class.java)
                val error: BaseResultBean = Gson().fromJson(result,BaseResultBean::class.java)
                if(error.code == 401){
                    Result.Expired("登录过期，请重新登录")
                }else if(error.code == 0){
                    Result.Success(data)
                }else{
                    Result.Error(error.message?: "网络异常")
                }
            }
        }catch (e: HttpException) {
            return when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        }catch (e: IOException) {
            return Result.Error("网络异常")
        }
    }

    /**
     * The params map is sent as given, and a code of 0 returns the body decoded as SearchResult.
     */
    suspend fun deleteGroupMember(params: Map<String, Any>): Result<SearchResult> {
        try {
            val response =MessageRequest.service.deleteGroupMember(params)
            return coroutineScope {
                val result : JsonObject = response.await()
                val data: SearchResult = Gson().fromJson(result,SearchResult::class.java)
                val error: BaseResultBean = Gson().fromJson(result,BaseResultBean::class.java)
                if(error.code == 401){
                    Result.Expired("登录过期，请重新登录")
                }else if(error.code == 0){
                    Result.Success(data)
                }else{
                    Result.Error(error.message?: "网络异常")
                }
            }
        }catch (e: HttpException) {
            return when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        }catch (e: IOException) {
            return Result.Error("网络异常")
        }
    }

    /**
     * params is forwarded untouched, so required keys are set by the caller.
     */
    suspend fun getLastMessageList(params: Map<String, Any>): Result<ArrayList<ChannelMessageDataEntity>> {
        return executeResponseNews(MessageRequest.service.getLastMessageList(params))
    }

    /**
     * Follows the same status mapping as closeMessage, with isMute as the forwarded flag.
     */
    suspend fun muteMessage(serverId:String, isMute:Int):Result<BaseResultBean>{
        try {
            val response =MessageRequest.service.muteMessageAsync(serverId,isMute)
            return coroutineScope {
                val result : JsonObject = response.await()
                val data: BaseResultBean = Gson().fromJson(result,BaseResultBean::class.java)
                val error: BaseResultBean = Gson().fromJson(result,BaseResultBean::class.java)
                if(error.code == 401){
                    Result.Expired("登录过期，请重新登录")
                }else if(error.code == 0){
                    Result.Success(data)
                }else{
                    Result.Error(error.message?: "网络异常")
                }
            }
        }catch (e: HttpException) {
            return when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        }catch (e: IOException) {
            return Result.Error("网络异常")
        }
    }

    /**
     * top is a String here, unlike the Int flags taken by muteMessage and closeMessage.
     */
    suspend fun setTopStatus(channelId: String,top:String): Result<Any> {
        return executeResponseNews(MessageRequest.service.setTopStatus(channelId,top))
    }

    suspend fun setChannelIcon(channelId: String,channelIcon:String): Result<Any> {
        return executeResponseNews(MessageRequest.service.setChannelIcon(channelId,channelIcon))
    }

    /**
     * The second argument, channelIcon, is passed to the service's setChannelName call.
     */
    suspend fun setChannelName(channelId: String,channelIcon:String): Result<Any> {
        return executeResponseNews(MessageRequest.service.setChannelName(channelId,channelIcon))
    }

    /**
     * Takes its flag as a String, while muteMessage sends an Int to a different service call.
     */
    suspend fun setMuteStatus(channelId: String,top:String): Result<Any> {
        return executeResponseNews(MessageRequest.service.setMuteStatus(channelId,top))
    }

    /**
     * vipId is passed to the service as the only argument.
     */
    suspend fun getFriendsApplyNum(vipId:String):Result<FriendsApplyNumBean>{
        return executeResponseNews(MessageRequest.service.getFriendsApplyNum(vipId))
    }

    /**
     * Sends no arguments, and the result type is Any, so callers can only check success or
     * failure.
     */
    suspend fun postFriendsApply():Result<Any>{
        return executeResponseNews(MessageRequest.service.postFriendsApply())
    }

    /**
     * A list of AdvertsEntity is returned through executeResponseNews.
     */
    suspend fun getAdverts():Result<List<AdvertsEntity>>{
        return executeResponseNews(MessageRequest.service.getAdverts())
    }
}
