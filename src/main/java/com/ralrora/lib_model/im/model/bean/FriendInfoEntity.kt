package com.ralrora.lib_model.im.model.bean

import com.ralrora.lib_model.common.bean.RoleBean

/**
 * 功能描述：好友信息
 * 包名：com.ralrora.lib_model.im.model.bean
 */
data class FriendInfoEntity(
    val allow_show_game: Int?,
    val avatar: String?,
    val friend_remark: String? = null,
    val is_friend: Int?,
    val is_playing: Int?,
    val mark: String?,
    val nickname: String?,
    val online_status: Int?,
    val playing_info: PlayInfoEntity?,
    val remark: String?,
    val role_list: List<RoleBean>?,
    val sever_nickname: String?,
    val sex: Int?,
    val is_black: String?,
    val join_server_count: String?,
    val common_join_count: String?,
    val wefun_id: String?,
    val is_friend_mutual: String?,
    val is_ban_chat: String?,
    val voice_info: VoiceInfoEntity?
)
