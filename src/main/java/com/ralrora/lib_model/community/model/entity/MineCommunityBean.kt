/*
 * Holds one page of community server details with a total count, page number and page size, and
 * moves it between Android components through a Parcel. writeToParcel and the Parcel constructor
 * must use the same field order: count, a presence flag with the list, page, then pageSize.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable

data class MineCommunityBean(
    val count: Int,
    val data: List<CommunityServerDetailBean>?,
    val page: Int,
    val pageSize: String
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readInt(),
        // A non-zero flag precedes a present list, followed by its size and items
        if (source.readInt() != 0) {
            // Each item is rebuilt by CommunityServerDetailBean.CREATOR, so it must read back
            // exactly what each item's writeToParcel writes below.
            List(source.readInt()) { CommunityServerDetailBean.CREATOR.createFromParcel(source) }
        } else {
            null
        },
        source.readInt(),
        source.readString()!!

    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(count)
        // An empty list still writes flag 1 and size 0, so it reads back as an empty list, not
        // null.
        if (data != null) {
            writeInt(1)
            writeInt(data.size)
            data.forEach { it.writeToParcel(this, 0) }
        } else {
            writeInt(0)
        }
        writeInt(page)
        writeString(pageSize)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MineCommunityBean> =
            object : Parcelable.Creator<MineCommunityBean> {
                override fun createFromParcel(source: Parcel): MineCommunityBean =
                    MineCommunityBean(source)

                override fun newArray(size: Int): Array<MineCommunityBean?> = arrayOfNulls(size)
            }
    }
}
