/*
 * Holds one conversation's channel details, unread count, optional friend and last message, and
 * sends it between Android components as a Parcelable. Identity rests on _id alone: equals and
 * hashCode ignore every other field, so two records with the same _id but different counts or
 * names compare equal. writeToParcel and CREATOR must handle the fields in exactly the same order.
 * The nullable Int and the two nested objects are each written after a 0/1 presence flag.
 */
package com.ralrora.lib_model.message.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.user.Author

data class ChatDataEntity(var _id: String,
                          var channel_name: String? = null,
                          var channel_type: Int? = null,
                          var member_cnt: String? = null,
                          var icon: String? = null,
                          var last_message_id: String? = null,
                          var last_message_time: String? = null,
                          var owner: String? = "",
                          var is_owner: String? = "",
                          var top: String? = null,
                          var unReadCount: Long = 0,
                          var friend: Author?=null//只有单聊的时候，才有此字段
                          ,
                          var mute: String? = "",// 是否禁麦
                          var is_mute: String? = "",// 是否免打扰
                          var create_datetime: String? = null,
                          var message_last: ChannelMessageDataEntity?=null,
                          var is_voice:Boolean=false// 用于临时标记会话对象的语音模式开启状态
):Parcelable {
    /**
     * The no-arg form leaves _id empty and passes null for owner, is_owner, mute and is_mute, so
     * those four become null here rather than the empty-string defaults of the main constructor.
     */
    constructor() : this("",null,null,null,null,null,null,null,null,null,0,null,null,null,null,null,false)
    override fun equals(other: Any?): Boolean {
        return if (other is ChatDataEntity){
            _id == other._id
        }else{
            // Here other is not a ChatDataEntity, so the reference check from Any can only return
            // false.
            super.equals(other)
        }
    }
    /**
     * friend and message_last are left out of the text.
     */
    override fun toString(): String {
        return "ChatDataEntity(_id='$_id', channel_name=$channel_name, channel_type=$channel_type, member_cnt=$member_cnt, icon=$icon, last_message_id=$last_message_id, last_message_time=$last_message_time, owner=$owner, is_owner=$is_owner, top=$top, unReadCount=$unReadCount, mute=$mute, is_mute=$is_mute, create_datetime=$create_datetime, is_voice=$is_voice)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Taken from _id alone, as equals is, so equal conversations give the same hash.
     */
    override fun hashCode(): Int {
        return _id.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.`_id`)
        dest.writeString(this.channel_name)
        // Presence flag: 0 means null and nothing follows, while 1 means the value follows. For
        // example, a null channel_type writes only 0, and the reader yields null without consuming
        // a second int.
        if (channel_type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.channel_type!!)
        }
        dest.writeString(this.member_cnt)
        dest.writeString(this.icon)
        dest.writeString(this.last_message_id)
        dest.writeString(this.last_message_time)
        dest.writeString(this.owner)
        dest.writeString(this.is_owner)
        dest.writeString(this.top)
        dest.writeLong(this.unReadCount)
        if (this.friend== null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested object is written inline right after its flag, so its bytes must match
            // what Author.CREATOR consumes at this position.
            this.friend?.writeToParcel(dest,0)
        }
        dest.writeString(this.mute)
        dest.writeString(this.is_mute)
        dest.writeString(this.create_datetime)
        if (this.message_last== null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.message_last?.writeToParcel(dest,0)
        }
        // The Boolean is stored as an int, and the reader treats any nonzero value as true.
        dest.writeInt(if (this.is_voice) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChatDataEntity> {
            override fun createFromParcel(parcel: Parcel): ChatDataEntity {
                // Arguments are evaluated left to right and mirror writeToParcel's order. The !!
                // assumes a non-null _id was written, which holds because _id is non-null.
                return ChatDataEntity(parcel.readString()!!, parcel.readString(), if (parcel.readInt()!= 0) parcel.readInt() else null, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readLong(),  if (parcel.readInt()!= 0) Author.CREATOR.createFromParcel(parcel) else null, parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt()!= 0) ChannelMessageDataEntity.CREATOR.createFromParcel(parcel) else null, parcel.readInt()!= 0)
            }

            // This is required by Parcelable.Creator for reading typed arrays; the slots start
            // null.
            override fun newArray(size: Int): Array<ChatDataEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
