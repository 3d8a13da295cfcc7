/*
 * Parcels a record that contains a nested Author, writing fields in the same order the Parcel
 * constructor reads them. Each nullable Author, Int and Boolean is preceded by a 1 or 0 presence
 * flag, so a null field takes up one int and nothing more.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.ralrora.lib_model.common.bean.user.Author

data class LastMessage(
    val _id: String?,
    val author: Author?,
    val channel_id: String?,
    val channel_type: Int?,
    val content: String?,
    val create_datetime: String?,
    val notice_everyone: Boolean?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { if (it != 0) Author.CREATOR.createFromParcel(parcel) else null },
        parcel.readString(),
        parcel.readInt().let { if (it != 0) parcel.readInt() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null }
    )

    /**
     * Reordering any write here shifts every later read in the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        if (author != null) {
            parcel.writeInt(1)
            author.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(channel_id)
        if (channel_type != null) {
            parcel.writeInt(1)
            parcel.writeInt(channel_type)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(content)
        parcel.writeString(create_datetime)
        if (notice_everyone != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (notice_everyone) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LastMessage> {
        override fun createFromParcel(parcel: Parcel): LastMessage {
            return LastMessage(parcel)
        }

        override fun newArray(size: Int): Array<LastMessage?> {
            return arrayOfNulls(size)
        }
    }
}
