/*
 * Describes one recommended server with mutable display fields and a selection flag, and
 * round-trips through a Parcel. writeToParcel writes the nine strings and then the flag in
 * declaration order, and the Parcel constructor reads them back in that same order, so adding or
 * reordering a field means changing both.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable

data class RecommendEntity(
    var _id: String,
    var banner: String?,
    var is_auth: String?,
    var joined_num: String?,
    var online_num: String?,
    var server_desc: String?,
    var server_icon: String?,
    var server_name: String?,
    var is_search: String?,
    var isSelected: Boolean = false
) : Parcelable {
    /**
     * The no-argument form gives an empty id, null text fields and an unselected state.
     */
    constructor() : this("", null, null, null, null, null, null, null, null, false)

    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt() != 0
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(_id)
        writeString(banner)
        writeString(is_auth)
        writeString(joined_num)
        writeString(online_num)
        writeString(server_desc)
        writeString(server_icon)
        writeString(server_name)
        writeString(is_search)
        // isSelected travels as an int: true writes 1 and false writes 0, and on reading any
        // non-zero value becomes true.
        writeInt((if (isSelected) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendEntity> =
            object : Parcelable.Creator<RecommendEntity> {
                override fun createFromParcel(source: Parcel): RecommendEntity =
                    RecommendEntity(source)

                override fun newArray(size: Int): Array<RecommendEntity?> = arrayOfNulls(size)
            }
    }
}
