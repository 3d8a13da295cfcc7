/*
 * Parcelable thumbnail holding a height, a URL and a width, written and read in the order int,
 * string, int.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcel
import android.os.Parcelable

data class Thumbnail(
        val height: Int,
        val url: String,
        val width: Int
):Parcelable{
    override fun describeContents()=0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeInt(height)
            writeString(url)
            writeInt(width)
        }

    }
    companion object CREATOR: Parcelable.Creator<Thumbnail> {
        override fun createFromParcel(parcel: Parcel)= with(parcel){
            Thumbnail(readInt(),
                    readString() ?: "",
                    readInt())
        }

        override fun newArray(size: Int): Array<Thumbnail?> {
            return arrayOfNulls(size)
        }
    }
}
