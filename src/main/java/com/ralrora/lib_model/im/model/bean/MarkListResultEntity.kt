/*
 * Parcelable wrapper for one page of marked-message results: a status code, a total count, the
 * page number and size, and that page's entries. Each entry is written with its writeToParcel and
 * read with MarkListEntity's Parcel constructor, so this layout depends on that class's field
 * order.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

data class MarkListResultEntity(val code: Int,
                                val count: Int,
                                val data: ArrayList<MarkListEntity>?,
                                val page: Int,
                                val pageSize: Int
                                ) : Parcelable {
    // The list is preceded by a presence flag and its size
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt().let { if(it != 0) Array(parcel.readInt()) { MarkListEntity(parcel) }.toCollection(ArrayList()) else null },
            parcel.readInt(),
            parcel.readInt())

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeInt(count)
        // A null list writes only 0, while an empty list writes 1 then 0 and reads back as an
        // empty ArrayList, so null and empty stay distinct.
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            data.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
        parcel.writeInt(page)
        parcel.writeInt(pageSize)
    }

    /**
     * Delegates to the Parcel constructor; newArray supplies null-filled arrays.
     */
    companion object CREATOR : Parcelable.Creator<MarkListResultEntity> {
        override fun createFromParcel(parcel: Parcel): MarkListResultEntity {
            return MarkListResultEntity(parcel)
        }

        override fun newArray(size: Int): Array<MarkListResultEntity?> {
            return arrayOfNulls(size)
        }
    }

}
