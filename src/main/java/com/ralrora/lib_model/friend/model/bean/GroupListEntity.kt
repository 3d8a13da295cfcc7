/*
 * Holds one group-list record as strings and makes it Parcelable so it can travel through Android
 * Parcels. writeToParcel writes all nineteen fields in declaration order, and the Parcel
 * constructor, called from CREATOR, reads them back in that same order.
 */
package com.ralrora.lib_model.friend.model.bean

import android.os.Parcel
import android.os.Parcelable

data class GroupListEntity(
    val _id: String,
    val crowd_vip_id: String?,
    val friend_id: String?,
    val is_mute: String?,
    val is_open: String?,
    val is_owner: String?,
    val last_chat_time: String?,
    val nickname: String?,
    val server_id: String?,
    val top: String?,
    val type: String?,
    val vip_id: String?,
    val channel_name: String,
    val channel_type: String,
    val create_datetime: String,
    val icon: String,
    val last_message_id: String,
    val last_message_time: String,
    val member_cnt: String

) : Parcelable {
    /**
     * Reads the strings by position, so this order must match writeToParcel exactly; the !! on _id
     * and the last seven fields throws NullPointerException if null was written for them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Each field is written as one string, nulls included; any field added or reordered here must
     * be mirrored in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(crowd_vip_id)
        parcel.writeString(friend_id)
        parcel.writeString(is_mute)
        parcel.writeString(is_open)
        parcel.writeString(is_owner)
        parcel.writeString(last_chat_time)
        parcel.writeString(nickname)
        parcel.writeString(server_id)
        parcel.writeString(top)
        parcel.writeString(type)
        parcel.writeString(vip_id)
        parcel.writeString(channel_name)
        parcel.writeString(channel_type)
        parcel.writeString(create_datetime)
        parcel.writeString(icon)
        parcel.writeString(last_message_id)
        parcel.writeString(last_message_time)
        parcel.writeString(member_cnt)
    }

    /**
     * Zero flags no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances, and naming the companion
     * CREATOR exposes it under that name.
     */
    companion object CREATOR : Parcelable.Creator<GroupListEntity> {
        override fun createFromParcel(parcel: Parcel): GroupListEntity {
            return GroupListEntity(parcel)
        }

        override fun newArray(size: Int): Array<GroupListEntity?> {
            return arrayOfNulls(size)
        }
    }
}
