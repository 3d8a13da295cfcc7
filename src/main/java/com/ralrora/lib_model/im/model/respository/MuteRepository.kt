/*
 * Forwards mute and unmute requests for a member of a server to the IM service.
 * BaseRepository.executeResponseNews turns each response into an untyped Result.
 */
package com.ralrora.lib_model.im.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.im.http.ImRequest

class MuteRepository : BaseRepository() {

    suspend fun addMute(serverId: String, vipId: String, banTime: Long): Result<Any> {
        return executeResponseNews(
            ImRequest.service.postBanChat(serverId, vipId, banTime)
        )
    }

    suspend fun deleteMute(serverId: String, vipId: String): Result<Any> {
        return executeResponseNews(
            ImRequest.service.deleteBanChat(serverId, vipId)
        )
    }

}
