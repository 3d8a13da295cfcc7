/*
 * Parcelable value pairing an operation string with an integer login_type, written and read back
 * in the same field order.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcel
import android.os.Parcelable

data class MessageActionEntity(val operation:String,val login_type: Int) : Parcelable{
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeString(operation)
            writeInt(login_type)
        }

    }

    companion object CREATOR : Parcelable.Creator<MessageActionEntity> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            // A null operation read from the parcel becomes an empty string, so the non-null field
            // always holds a value.
            MessageActionEntity(readString() ?: "", readInt())
        }

        override fun newArray(size: Int): Array<MessageActionEntity?> {
            return arrayOfNulls(size)
        }
    }
}
