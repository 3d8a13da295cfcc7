/*
 * Turns channel, role and drafts-count actions into calls on the CommunityRequest or
 * DynamicRequest service and hands each call's result to executeResponseNews from BaseRepository,
 * which gives back a typed Result. Calls that need a request body first build a HashMap<String,
 * Any> of fields. The repository keeps no state of its own, so its methods can be called in any
 * order.
 */
package com.ralrora.lib_model.community.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.http.CommunityRequest
import com.ralrora.lib_model.community.model.entity.ChannelSortBean
import com.ralrora.lib_model.dynamic.http.DynamicRequest
import com.ralrora.lib_model.dynamic.model.bean.DraftsCountEntity

class ChannelRepository : BaseRepository() {
    /**
     * Only the path value serverId is passed, with no body map.
     */
    suspend fun getChannelList(serverId: String): Result<ArrayList<ChannelEntity>> =
        executeResponseNews(
            CommunityRequest.service.getChannelsListAsync(serverId)
        )

    suspend fun sendMessageData(channelId: String, content: String, nonce: String, serverId: String): Result<ChannelMessageDataEntity> {
        // The body carries exactly two fields, content and nonce.
        val map = hashMapOf<String, Any>("content" to content, "nonce" to nonce)
        return executeResponseNews(
            CommunityRequest.service.sendMessageAsync(channelId, map)
        )
    }

    /**
     * The nullable channel_type, parent_id and channel_pwd go to the service call unchanged.
     */
    suspend fun createChannel(server_id: String, channel_name: String, channel_desc: String, channel_type: Int?, parent_id: String?, channel_pwd: String?): Result<Any> =
        executeResponseNews(
            CommunityRequest.service.createChannelAsync(server_id, channel_name, channel_desc, channel_type, parent_id, channel_pwd)
        )

    suspend fun createRole(serverId: String): Result<RoleBean> =
        executeResponseNews(
            CommunityRequest.service.createRoleAsync(serverId)
        )

    suspend fun updateRoleAsync(
        server_id: String,
        role_id: String,
        description: String?,
        color: String?,
        is_splite_show: String?,
        is_allow_all_at: String?,
        sort: String?,
        perms: Array<String>?
    ): Result<RoleBean> {
        // Only arguments that are not null get a key. For example, passing only color = "#fff"
        // yields a one-entry map, so fields left out are absent from the body.
        val map = hashMapOf<String, Any>()
        description?.let { map["description"] = it }
        color?.let { map["color"] = it }
        // The is_splite_show argument is sent under the key "is_split_show".
        is_splite_show?.let { map["is_split_show"] = it }
        is_allow_all_at?.let { map["is_allow_all_at"] = it }
        sort?.let { map["sort"] = it }
        perms?.let { map["perms"] = it }
        return executeResponseNews(
            CommunityRequest.service.updateRoleMapAsync(server_id, role_id, map)
        )
    }

    suspend fun setSortChannel(serverId: String, list: MutableList<ChannelSortBean>): Result<Any> {
        // The whole ordered list goes under one "channels" key rather than one entry per channel.
        val sortMap = hashMapOf<String, Any>("channels" to list)
        return executeResponseNews(
            CommunityRequest.service.setSortChannel(serverId, sortMap)
        )
    }

    /**
     * 获取所有的草稿数量
     */
    suspend fun getDraftsCount(): Result<DraftsCountEntity> =
        executeResponseNews(
            DynamicRequest.service.getDraftsCount()
        )

}
