package com.ralrora.lib_model.im.model.bean

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.message.model.bean.AuthorConverters

/**
 * Row of tb_chat_data, the cached conversation list; one row per private or group chat, keyed by
 * the chat's channel id.
 */
@Entity(tableName = "tb_chat_data")
@TypeConverters(AuthorConverters::class)
data class MessageChatListEntity(
    @PrimaryKey
    @ColumnInfo(name = "chat_id")
    var _id: String = "",

    @ColumnInfo(name = "chat_channel_name")
    var channel_name: String? = null,

    @ColumnInfo(name = "chat_channel_type")
    var channel_type: Int? = null,

    @ColumnInfo(name = "chat_member_cnt")
    var member_cnt: String? = null,

    @ColumnInfo(name = "chat_icon")
    var icon: String? = null,

    @ColumnInfo(name = "chat_last_message_id")
    var last_message_id: String? = null,

    @ColumnInfo(name = "chat_last_message_time")
    var last_message_time: String? = null,

    @ColumnInfo(name = "chat_is_owner")
    var is_owner: String? = null,

    @ColumnInfo(name = "chat_top")
    var top: String? = null,

    @ColumnInfo(name = "chat_unReadCount")
    var unReadCount: Long = 0,

    /**
     * The other user; only set for private chats.
     */
    @ColumnInfo(name = "chat_friend")
    var friend: Author? = null,

    @ColumnInfo(name = "chat_is_mute")
    var is_mute: String? = null,

    @ColumnInfo(name = "chat_create_datetime")
    var create_datetime: String? = null
)
