/*
 * Holds one friend-list row with nullable display fields and two mutable flags, isSelected and
 * isChecked, and lets rows travel in a Parcel. writeToParcel and the Parcel constructor must keep
 * the same order: nine strings, then two ints. CREATOR rebuilds a row through that constructor.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 功能描述：好友列表
 */
data class FriendListEntity(
    val _id: String,
    val mark: String? = null,
    val avatar: String? = null,
    val nickname: String? = null,
    val first_short: String? = null,
    val online_status: String? = null,
    val play_status: String? = null,
    val play_app_id: String? = null,
    val last_server_id: String? = null,
    var isSelected: Boolean = false,
    var isChecked: Boolean = false,
) : Parcelable {

    /**
     * _id is read with !!, so a parcel whose first string is null throws NullPointerException.
     * Each boolean comes back from an int, where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(mark)
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeString(first_short)
        parcel.writeString(online_status)
        parcel.writeString(play_status)
        parcel.writeString(play_app_id)
        parcel.writeString(last_server_id)
        // The flags are stored as 1 or 0. For example, isSelected true writes 1, and the
        // constructor reads 1 != 0 as true.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two entries are equal when their _id matches, whatever their other fields or selection flags
     * hold. hashCode is built from _id alone, so equal entries hash the same in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is FriendListEntity) {
            this._id == other._id
        } else {
            // For any other type this falls back to Any's reference equality, which gives false
            // here.
            super.equals(other)
        }

    }

    override fun hashCode(): Int {
        return _id.hashCode()
    }

    /**
     * FriendListResult also uses this CREATOR to read each nested row in place.
     */
    companion object CREATOR : Parcelable.Creator<FriendListEntity> {
        override fun createFromParcel(parcel: Parcel): FriendListEntity {
            return FriendListEntity(parcel)
        }

        override fun newArray(size: Int): Array<FriendListEntity?> {
            return arrayOfNulls(size)
        }
    }
}
