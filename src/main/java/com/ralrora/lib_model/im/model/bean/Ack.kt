/*
 * Holds one per-channel acknowledgement record: ack time, channel and server ids, unread count,
 * the first and last message ids, and an optional last message. It is Parcelable, and the parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so any field change
 * must be made in both places.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity

data class Ack(
    var ack_datetime: String?,
    var channel_id: String?,
    var last_message_id: String?,
    var unread_count: Long = 0L,
    var server_id: String?,
    var last_message: ChannelMessageDataEntity? = null,
    var first_message_id: String? = null
) : Parcelable {
    /**
     * Reads a presence int before the nested message. Nonzero means a ChannelMessageDataEntity
     * follows and zero means null. Any change here must match writeToParcel field for field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() != 0) ChannelMessageDataEntity.CREATOR.createFromParcel(parcel) else null,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ack_datetime)
        parcel.writeString(channel_id)
        parcel.writeString(last_message_id)
        // unread_count is written as a primitive long, so it cannot be null, and every field after
        // it is read at a fixed position behind it.
        parcel.writeLong(unread_count)
        parcel.writeString(server_id)
        // Presence flag followed by the inline message, as read back by the parcel constructor
        val lastMessage = last_message
        if (lastMessage != null) {
            parcel.writeInt(1)
            lastMessage.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // first_message_id comes after the optional message, so the message's own write must cover
        // exactly what its CREATOR reads back.
        parcel.writeString(first_message_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Ack> {
        override fun createFromParcel(parcel: Parcel): Ack {
            return Ack(parcel)
        }

        override fun newArray(size: Int): Array<Ack?> {
            return arrayOfNulls(size)
        }
    }

}
