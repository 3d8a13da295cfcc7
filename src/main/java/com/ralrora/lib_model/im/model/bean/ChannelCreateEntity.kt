/*
 * Carries a channel record whose fields are all nullable, and makes it Parcelable. writeToParcel
 * writes the fields in declaration order, and the Parcel constructor reads them back in exactly
 * that order, so both lists must change together. The nested ChannelInfo and the Int channel_type
 * are each written behind a 1/0 presence flag. Strings need no flag because writeString accepts
 * null and readString returns it.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

data class ChannelCreateEntity(
        val _id: String?,
        val channel_info: ChannelInfo?,
        val channel_type: Int?,
        val create_datetime: String?,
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
        val channel_desc: String?,
        val channel_name: String?,
        val parent_id: String?
) : Parcelable {
    /**
     * Rebuilds an entity by reading in the same order as writeToParcel. For channel_info and
     * channel_type, a nonzero flag means the value follows, while zero gives null and reads
     * nothing more.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() != 0) ChannelInfo.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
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
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        if (channel_info != null) {
            parcel.writeInt(1)
            channel_info.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Int is nullable here, so a flag comes before it: null writes only 0, while 7 writes 1
        // and then 7.
        if (channel_type != null) {
            parcel.writeInt(1)
            parcel.writeInt(channel_type)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(create_datetime)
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
        parcel.writeString(channel_desc)
        parcel.writeString(channel_name)
        parcel.writeString(parent_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * It must be named CREATOR so the Parcelable framework can find it. newArray returns an array
     * of the requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<ChannelCreateEntity> {
        override fun createFromParcel(parcel: Parcel): ChannelCreateEntity {
            return ChannelCreateEntity(parcel)
        }

        override fun newArray(size: Int): Array<ChannelCreateEntity?> {
            return arrayOfNulls(size)
        }
    }

}
