/*
 * Holds five nullable fields and flattens them into an Android Parcel so instances can be passed
 * between components. The Parcel constructor reads values in exactly the order writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor. Each nullable Int is
 * written as a presence flag, followed by its value only when present.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

data class LastLook(
    val _id: String?,
    val is_auth: Int?,
    val member_cnt: Int?,
    val server_icon: String?,
    val server_name: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { if (it != 0) parcel.readInt() else null },
        parcel.readInt().let { if (it != 0) parcel.readInt() else null },
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Reordering any write here shifts every later read in the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        if (is_auth != null) {
            parcel.writeInt(1)
            parcel.writeInt(is_auth)
        } else {
            parcel.writeInt(0)
        }
        if (member_cnt != null) {
            parcel.writeInt(1)
            parcel.writeInt(member_cnt)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(server_icon)
        parcel.writeString(server_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LastLook> {
        override fun createFromParcel(parcel: Parcel): LastLook {
            return LastLook(parcel)
        }

        override fun newArray(size: Int): Array<LastLook?> {
            return arrayOfNulls(size)
        }
    }
}
