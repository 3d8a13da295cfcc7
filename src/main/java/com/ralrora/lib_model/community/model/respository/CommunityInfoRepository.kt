package com.ralrora.lib_model.community.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.community.http.CommunityRequest
import java.util.HashMap

class CommunityInfoRepository : BaseRepository() {

    /**
     * All eleven values are passed through positionally in this exact order, so the call below
     * must stay aligned with the service signature. A null value is left out of the request, so
     * only the fields a caller sets are changed.
     */
    suspend fun updateCommunityInfo(
        server_id: String,
        server_name: String?,
        server_icon: String?,
        server_desc: String?,
        is_search: String?,
        bananer: String?,
        channel_id: String?,
        welcom_message: String?,
        user_forbidden: String?,
        notice: String?,
        security_level: String?
    ): Result<Any> {

        return executeResponseNews(
            CommunityRequest.service.updateCommunityInfo(
                server_id,
                server_name,
                server_icon,
                server_desc,
                is_search,
                bananer,
                channel_id,
                welcom_message,
                user_forbidden,
                notice,
                security_level
            )
        )
    }

    /**
     * Every field except server_id is optional, so a caller can change one setting without
     * resending the others.
     */
    suspend fun updateCommunitySetting(
        server_id: String,
        nickname: String? = null,
        message_notice: String? = null,
        is_mobile_push: Int? = null,
        is_private_chat: Int? = null,
        is_mute: Int? = null,
        is_mute_everyone: Int? = null,
        channels_overwrite: HashMap<String, HashMap<String, String>>? = null
    ): Result<Any> {
        // Only non-null arguments become entries, so the request carries just the settings being
        // changed. For example, passing only is_mute = 1 sends a map holding just that one key.
        val params = HashMap<String, Any>().apply {
            nickname?.let {
                this["nickname"] = it
            }
            message_notice?.let {
                this["message_notice"] = it
            }
            is_mobile_push?.let {
                this["is_mobile_push"] = it
            }
            is_private_chat?.let {
                this["is_private_chat"] = it
            }
            is_mute?.let {
                this["is_mute"] = it
            }
            is_mute_everyone?.let {
                this["is_mute_everyone"] = it
            }
            // The nested map is put in as given, keyed by whatever strings the caller used.
            channels_overwrite?.let {
                this["channels_overwrite"] = it
            }
        }

        return executeResponseNews(
            CommunityRequest.service.updateCommunitySetting(
                server_id,
                params
            )
        )
    }

}
