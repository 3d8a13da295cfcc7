/*
 * Carries one page of friend-list results (count, rows, page, pageSize) and lets it travel in a
 * Parcel. The fields are written as count, a presence flag, the size and each row, then page and
 * pageSize, and they are read back in that same order. A null list comes back as null, and an
 * empty list comes back as an empty list.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

data class FriendListResult(
    val count: Int,
    val data: List<FriendListEntity>?,
    val page: Int,
    val pageSize: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        // a non-zero flag precedes the list size; zero means no list
        if (parcel.readInt() != 0) {
            // For example, two rows are stored as flag 1, size 2, and then two entity records.
            val size = parcel.readInt()
            ArrayList<FriendListEntity>(size).apply {
                repeat(size) {
                    add(FriendListEntity.CREATOR.createFromParcel(parcel))
                }
            }
        } else {
            null
        },
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            data.forEach {
                // Rows are written back to back with no per-row null marker, so the reader calls
                // createFromParcel exactly size times.
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(page)
        parcel.writeInt(pageSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FriendListResult> {
        override fun createFromParcel(parcel: Parcel): FriendListResult {
            return FriendListResult(parcel)
        }

        override fun newArray(size: Int): Array<FriendListResult?> {
            return arrayOfNulls(size)
        }
    }
}
