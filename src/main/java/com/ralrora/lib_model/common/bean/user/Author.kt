/*
 * A user identity record that is passed between Android components as a Parcelable. It writes its
 * six string fields in declaration order and reads them back in that same order. Two instances
 * count as the same author whenever their _id values match, even if the other fields differ.
 */
package com.ralrora.lib_model.common.bean.user

import android.os.Parcel
import android.os.Parcelable

data class Author(
    val _id: String,
    val avatar: String? = null,
    val nickname: String? = null,
    val mark: String? = null,
    val server_nick: String? = null,
    var online_status: String? = null
) : Parcelable {
    /**
     * Only _id is compared, so a copy with a changed nickname or online_status still equals the
     * original. A non-Author value goes to the default identity check, which returns false.
     */
    override fun equals(other: Any?): Boolean {
        return when(other) {
            is Author -> _id == other._id
            else -> super.equals(other)
        }
    }

    /**
     * This hash uses _id alone, so it agrees with equals and does not change when online_status is
     * reassigned.
     */
    override fun hashCode(): Int {
        return _id.hashCode()
    }

    override fun toString(): String {
        // server_nick and online_status are left out of this text.
        return "Author(_id='$_id', avatar=$avatar, nickname=$nickname, mark=$mark)"
    }

    /**
     * These reads must follow the write order in writeToParcel exactly. A null _id in the parcel
     * makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeString(mark)
        parcel.writeString(server_nick)
        parcel.writeString(online_status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Author> {
        override fun createFromParcel(parcel: Parcel): Author {
            return Author(parcel)
        }

        override fun newArray(size: Int): Array<Author?> {
            return arrayOfNulls(size)
        }
    }
}
