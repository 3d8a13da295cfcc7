/*
 * Holds a member's id, avatar, nickname and mark, all optional, and parcels them as four strings
 * in declaration order. createFromParcel reads those strings back by position, and the Room
 * converter stores lists of this type as JSON.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcel
import android.os.Parcelable

data class Members(

    val _id: String? = null,
    val avatar: String? = null,
    val nickname: String? = null,
    val mark: String? = null
    ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeString(mark)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Members> {
        override fun createFromParcel(parcel: Parcel): Members {
            // Order matches writeToParcel; because all four fields are strings, swapping two reads
            // would silently swap the fields rather than fail.
            return Members(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Members?> {
            return arrayOfNulls(size)
        }
    }

}
