/*
 * Parcelable page of FriendInfoEntity results with count, page and pageSize. writeToParcel writes
 * count, then a presence flag, the list size and each entity, then page and pageSize. The Parcel
 * constructor reads these back in exactly that order and hands each entity to
 * FriendInfoEntity.CREATOR.
 */
package com.ralrora.lib_model.friend.model.bean

import android.os.Parcel
import android.os.Parcelable

data class FriendInfoResult(val count: Int,
                            val data: List<FriendInfoEntity>?,
                            val page: Int,
                            val pageSize: Int) : Parcelable {
    constructor(source: Parcel) : this(
            source.readInt(),
            // a leading non-zero flag marks a present list, followed by its size and entries
            if (source.readInt() != 0) {
                val size = source.readInt()
                ArrayList<FriendInfoEntity>(size).apply {
                    repeat(size) { add(FriendInfoEntity.CREATOR.createFromParcel(source)) }
                }
            } else {
                null
            },
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(count)
        // Example: a two-item list writes 1, 2, then both entities. A null list writes only 0, so
        // reading yields null rather than an empty list.
        if (data != null) {
            writeInt(1)
            writeInt(data.size)
            for (entity in data) {
                entity.writeToParcel(this, 0)
            }
        } else {
            writeInt(0)
        }
        writeInt(page)
        writeInt(pageSize)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FriendInfoResult> = object : Parcelable.Creator<FriendInfoResult> {
            override fun createFromParcel(source: Parcel): FriendInfoResult = FriendInfoResult(source)
            override fun newArray(size: Int): Array<FriendInfoResult?> = arrayOfNulls(size)
        }
    }
}
