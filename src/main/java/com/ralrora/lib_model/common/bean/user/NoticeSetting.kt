/*
 * Holds two string notice flags and carries them through a Parcel by writing and reading each
 * field in turn.
 */
package com.ralrora.lib_model.common.bean.user

import android.os.Parcel
import android.os.Parcelable

data class NoticeSetting(
    val open_desk: String,
    val open_not_read: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(open_desk)
        parcel.writeString(open_not_read)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoticeSetting> {
        /**
         * The first string read becomes open_desk and the second open_not_read, matching the order
         * in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): NoticeSetting {
            return NoticeSetting(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<NoticeSetting?> {
            return arrayOfNulls(size)
        }
    }

}
