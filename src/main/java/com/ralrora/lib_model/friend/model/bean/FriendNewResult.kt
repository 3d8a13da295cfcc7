/*
 * Carries one page of new-friend entries together with its code, count, page and pageSize, and
 * parcels it. The list is written as a presence flag, then its size, then each FriendNewEntity in
 * turn, and the Parcel constructor reads it back in that same order.
 */
package com.ralrora.lib_model.friend.model.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 功能描述：新的好友分页数据
 */
data class FriendNewResult(val code: Int,
                            val count: Int,
                            val data: List<FriendNewEntity>?,
                            val page: Int,
                            val pageSize: Int):Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        // presence flag, then size, then each entity
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val list = ArrayList<FriendNewEntity>(size)
            // Each entity consumes its own fields from the shared parcel, so the size read first
            // decides how many are read; a size of 3 reads three entities before page.
            repeat(size) { list.add(FriendNewEntity.CREATOR.createFromParcel(parcel)) }
            list
        } else null,
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeInt(count)
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (entity in data) {
                entity.writeToParcel(parcel, 0)
            }
        } else {
            // A lone 0 flag marks a null list, which stays distinct from an empty list, written as
            // 1 followed by size 0.
            parcel.writeInt(0)
        }
        parcel.writeInt(page)
        parcel.writeInt(pageSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FriendNewResult> {
        override fun createFromParcel(parcel: Parcel): FriendNewResult {
            return FriendNewResult(parcel)
        }

        override fun newArray(size: Int): Array<FriendNewResult?> {
            return arrayOfNulls(size)
        }
    }
}
