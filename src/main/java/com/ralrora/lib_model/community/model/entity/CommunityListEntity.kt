package com.ralrora.lib_model.community.model.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.ralrora.lib_model.common.bean.RoleBean

/**
 * Row of tb_community_detail, the cached detail of a community (server), keyed by its server id.
 */
@Entity(tableName = "tb_community_detail")
@TypeConverters(RoleBeanConverters::class, SettingsConverters::class, VipInfoRoleConverters::class)
data class CommunityListEntity(
    @PrimaryKey
    @ColumnInfo(name = "community_detail_server_id")
    var server_id: String = "",

    @ColumnInfo(name = "community_detail_banner")
    var banner: String? = null,

    @ColumnInfo(name = "community_detail_vip_id")
    var vip_id: String? = null,

    @ColumnInfo(name = "community_detail_owner")
    var owner: String? = null,

    @ColumnInfo(name = "community_detail_nickname")
    var nickname: String? = null,

    @ColumnInfo(name = "community_detail_online_num")
    var online_num: String? = null,

    @ColumnInfo(name = "community_detail_role_list")
    var role_list: ArrayList<RoleBean>? = null,

    @ColumnInfo(name = "community_detail_server_icon")
    var server_icon: String? = null,

    @ColumnInfo(name = "community_detail_server_name")
    var server_name: String? = null,

    @ColumnInfo(name = "community_detail_settings")
    var settings: Settings? = null,

    @ColumnInfo(name = "community_detail_joined_num")
    var joined_num: String? = null,

    @ColumnInfo(name = "community_detail_create_datetime")
    var create_datetime: String? = null,

    @ColumnInfo(name = "community_detail_server_desc")
    var server_desc: String? = null,

    @ColumnInfo(name = "community_detail_is_auth")
    var auth: String? = null,

    /**
     * 1 when the current user has joined the community.
     */
    @ColumnInfo(name = "community_detail_is_joined")
    var joined: Int = 0,

    @ColumnInfo(name = "community_detail_vip_info")
    var vip_info: VipInfoRole? = null,

    @ColumnInfo(name = "community_detail_system_channel_name")
    var system_channel_name: String? = null,

    @ColumnInfo(name = "community_detail_welcom_message")
    var welcom_message: String? = null,

    @ColumnInfo(name = "community_detail_user_forbidden")
    var user_forbidden: String? = null,

    @ColumnInfo(name = "community_detail_security_level")
    var security_level: String? = null,

    @ColumnInfo(name = "community_detail_notice")
    var notice: String? = null,

    @ColumnInfo(name = "community_detail_channel_id")
    var channel_id: String? = null,

    @ColumnInfo(name = "community_detail_unReadCount")
    var unReadCount: Long = 0,

    @ColumnInfo(name = "community_detail_attention")
    var attention: Boolean = true,

    @ColumnInfo(name = "community_detail_short_id")
    var short_id: String? = null
)
