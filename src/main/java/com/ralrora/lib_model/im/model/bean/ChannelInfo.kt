/*
 * Parcelable holder for a channel's descriptive fields, all of them nullable strings.
 * writeToParcel writes the six strings in declaration order, and the Parcel constructor reads them
 * back in that same order, so adding or reordering a field means changing both.
 * ChannelCreateEntity writes this object inline inside its own parcel, so any change to this
 * layout also shifts every field read after it there.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

data class ChannelInfo(
        val channel_desc: String?,
        val channel_name: String?,
        val icon: String?,
        val member_cnt: String?,
        val server_id: String?,
        val vip_id: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channel_desc)
        parcel.writeString(channel_name)
        parcel.writeString(icon)
        parcel.writeString(member_cnt)
        parcel.writeString(server_id)
        parcel.writeString(vip_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelInfo> {
        override fun createFromParcel(parcel: Parcel): ChannelInfo {
            return ChannelInfo(parcel)
        }

        override fun newArray(size: Int): Array<ChannelInfo?> {
            return arrayOfNulls(size)
        }
    }

}
