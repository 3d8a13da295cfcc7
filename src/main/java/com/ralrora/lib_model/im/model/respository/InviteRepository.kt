package com.ralrora.lib_model.im.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.InviteCodeDetailResultBean
import com.ralrora.lib_model.im.http.ImRequest
import com.ralrora.lib_model.im.model.bean.InviteCodeResultBean

class InviteRepository : BaseRepository() {

    suspend fun getInviteCodeDetail(inviteCode: String): Result<InviteCodeDetailResultBean> {
        return executeResponseNews(ImRequest.service.inviteCodeDetailAsync(inviteCode))
    }

    suspend fun createInviteCode(serviceId: String, channelId: String?): Result<InviteCodeResultBean> {
        return executeResponseNews(ImRequest.service.createInviteCode(serviceId, channelId))
    }

    suspend fun inviteToGroupVoice(channel_id: String, voice_channel_id: String, params: Map<String, Any>): Result<Any> {
        return executeResponseNews(ImRequest.service.createInvteToGroupVoiceAsync(channel_id, voice_channel_id, params))
    }
    suspend fun inviteCommunity(params: Map<String, Any>): Result<Any> {
        return executeResponseNews(ImRequest.service.inviteCommunity(params))
    }

   suspend fun setJoinGroup(serverId:String):Result<Any>{
        return executeResponseNews(ImRequest.service.setJoinGroup(serverId))
   }
}
