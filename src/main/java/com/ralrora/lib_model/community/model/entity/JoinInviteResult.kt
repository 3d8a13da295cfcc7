package com.ralrora.lib_model.community.model.entity

/**
 *@Description: 加入社区返回
 */
data class JoinInviteResult(
        val server_id : String,
        val channel_id : String
)
