/*
 * Holds three string settings for a floating message window as a Parcelable, writing the fields in
 * a fixed order that CREATOR reads back in that same order.
 */
package com.ralrora.lib_model.common.bean.user

import android.os.Parcel
import android.os.Parcelable

data class MsgFloatSetting(
    val float_window: String,
    val is_open: String,
    val quick_key: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(float_window)
        parcel.writeString(is_open)
        parcel.writeString(quick_key)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MsgFloatSetting> {
        /**
         * Reads are positional, so they must stay in the order of writeToParcel; swapping two
         * would silently swap their values.
         */
        override fun createFromParcel(parcel: Parcel): MsgFloatSetting {
            return MsgFloatSetting(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MsgFloatSetting?> {
            return arrayOfNulls(size)
        }
    }

}
