package com.ralrora.lib_model.im.model.respository

import com.google.gson.Gson
import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.im.http.ImRequest
import com.ralrora.lib_model.im.model.bean.AckResultBean
import com.ralrora.lib_model.im.model.bean.AiteMemberGroupBean
import com.ralrora.lib_model.im.model.bean.AtMessageListResult
import com.ralrora.lib_model.im.model.bean.ChannelMessageBean
import com.ralrora.lib_model.im.model.bean.CommunityShortBean
import com.ralrora.lib_model.im.model.bean.MembersListEntity
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.lib_model.im.model.bean.VoiceChannelEntity
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

class ImRepository : BaseRepository() {


    /**
    * 向指定频道发送消息
    * @param channelId 目标频道id
    * @param content 内容
    * @param nonce 消息id
    */
    suspend fun sendMessageData(channelId: String, content: String?, nonce: String, serverId: String?): Result<ChannelMessageDataEntity> {
        val map = HashMap<String, Any>()
        content?.let {
            map.put("content", it)
        }
        map.put("nonce", nonce)
        return executeResponseNews(ImRequest.service.sendMessageAsync(channelId, map))
    }


    /**
     * 向指定频道发送消息（含附件）
     * @param channelId 目标频道id
     * @param content 内容
     * @param nonce 消息id
     */
    suspend fun sendMessageData(channelId: String, serverId: String?, content: String?, nonce: String, attachments: Attachments?): Result<ChannelMessageDataEntity> {
        val map = HashMap<String, Any>()
        content?.let {
            map.put("content", it)
        }
        map.put("nonce", nonce)
        attachments?.let {
            map.put("attachments", it)
        }
        return executeResponseNews(ImRequest.service.sendMessageAsync(channelId, map))
    }

    /**
     * 获取指定频道的聊天消息
     * @param channelId 频道id
     * @param before 消息的id。返回此消息id之前的（不包括此消息id）消息列表
     * @param after 消息的id。返回此消息id之后的（不包括此消息id）消息列表
     */
    suspend fun getChannelMessageList(channelId: String, limit: Int, before: String?, after: String?, serverId: String?, around:String?): Result<ChannelMessageBean> {
        if (!after.isNullOrEmpty()) {
             return executeResponseNews(ImRequest.service.getChannelMessageAfterAsync(channelId, 100, after))
        }else if (!before.isNullOrEmpty()) {
             return executeResponseNews(ImRequest.service.getChannelMessageBeforeAsync(channelId, 100, before))
        }else if (!around.isNullOrEmpty()){
            return executeResponseNews(ImRequest.service.getChannelMessageAroundAsync(channelId, 100, around))
        }
         return executeResponseNews(ImRequest.service.getChannelMessageAsync(channelId, 100))
    }


    /**
     * 群成员列表
     */
    suspend fun getMembersList(serviceId:String):Result<ArrayList<MembersListEntity>>{
        return executeResponseNews(ImRequest.service.getMembersAsync(serviceId))
    }

    /**
     * 群@成员
     */
    suspend fun getAiteMemberList(serviceId:String,name:String):Result<AiteMemberGroupBean>{
        return executeResponseNews(ImRequest.service.getAiteMemberSearchAsync(serviceId,name))
    }

    /**
     * 获取消息角标
     */
    suspend fun getUnReadMessageCount():Result<AckResultBean>{
        val deferred = ImRequest.service.getUnReadMessage()
        return try{
            coroutineScope {
                val response=deferred.await()
                val bean=Gson().fromJson(response, AckResultBean::class.java)
                val baseResultBean = Gson().fromJson(response, BaseResultBean::class.java)
                if(baseResultBean.code==401){
                    Result.Expired("登录过期，请重新登录")
                }else if(baseResultBean.code==0){
                    Result.Success(bean)
                }else{
                    Result.Error(baseResultBean.message?:"网络异常")
                }
            }

        }catch(httpException:HttpException){
            when(httpException.code()){
                401-> Result.Expired("登录过期，请重新登录")
                403-> Result.Error("")
                else-> Result.Error("网络异常")
            }
        }catch(exception:IOException){
            Result.Error("网络异常")
        }
    }

    /**
     * 备注列表
     */
    suspend fun getRemarksList():Result<List<RemarkEntity>>{
        return executeResponseNews(ImRequest.service.getRemarksList())
    }

    /**
     * 退出群聊
     */
    suspend fun leaveGroup(serverId:String):Result<BaseResultBean>{
        val deferred=ImRequest.service.leaveGroup(serverId)
       return try{
           coroutineScope {
               val reponse=deferred.await()
               val bean=Gson().fromJson(reponse, BaseResultBean::class.java)
               val baseResultBean = Gson().fromJson(reponse, BaseResultBean::class.java)
               if(baseResultBean.code==401){
                   Result.Expired("登录过期，请重新登录")
               }else if(baseResultBean.code==0){
                   Result.Success(bean)
               }else{
                   Result.Error(baseResultBean.message?:"网络异常")
               }
           }
       }catch(httpExcption:HttpException){
           when(httpExcption.code()){
               401-> Result.Expired("登录过期，请重新登录")
               403-> Result.Error("")
               else-> Result.Error("网络异常")
           }
       }catch (ioExcption:IOException){
           Result.Error("网络异常")
       }
    }

    suspend fun getVoiceChannelList(serverId:String):Result<List<VoiceChannelEntity>>{
        return executeResponseNews(ImRequest.service.getVoiceChannelList(serverId))
    }

    suspend fun updateAck(channelId: String, messageId: String):Result<Any> {
        return executeResponseNews(ImRequest.service.updateAck(channelId,messageId))
    }

    suspend fun deleteMessage(channelId:String,messageId: String):Result<String>{
        return executeResponseNews(ImRequest.service.deleteMessage(channelId, messageId))
    }

    suspend fun getAtList(serverId: String):Result<AtMessageListResult>{
        return executeResponseNews(ImRequest.service.getAtMessages(serverId))
    }

    suspend fun getChatMessageDetail(channelId: String):Result<ChatDataEntity>{
        return executeResponseNews(ImRequest.service.getChatMessageDetail(channelId))
    }

    suspend fun uploadAckReport(params:HashMap<String,Long>):Result<Any>{
        return executeResponseNews(ImRequest.service.uploadAckReport(params))
    }

    suspend fun getSortCommunityDetail(short_id: String):Result<CommunityShortBean>{
        return executeResponseNews(ImRequest.service.getSortCommunityDetail(short_id))
    }

    /**
     * Sends a message with an attachment; same request as sendMessageData.
     */
    suspend fun sendChannelMessage(channelId: String, serverId: String?, content: String?, nonce: String, attachments: Attachments?): Result<ChannelMessageDataEntity> {
        return sendMessageData(channelId, serverId, content, nonce, attachments)
    }
}
