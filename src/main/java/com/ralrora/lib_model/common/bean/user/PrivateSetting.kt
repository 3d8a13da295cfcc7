/*
 * Holds four string-valued privacy flags and sends them through a Parcel as four strings in
 * declaration order.
 */
package com.ralrora.lib_model.common.bean.user

import android.os.Parcel
import android.os.Parcelable

data class PrivateSetting(
    val allow_all_add: String,
    val allow_chat: String,
    val allow_friend_add: String,
    val allow_server_add: String
) : Parcelable {

    /**
     * Adding a field needs a write here and a read at the same position in createFromParcel, or
     * every later value shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(allow_all_add)
        parcel.writeString(allow_chat)
        parcel.writeString(allow_friend_add)
        parcel.writeString(allow_server_add)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrivateSetting> {
        override fun createFromParcel(parcel: Parcel): PrivateSetting {
            return PrivateSetting(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PrivateSetting?> {
            return arrayOfNulls(size)
        }
    }

}
