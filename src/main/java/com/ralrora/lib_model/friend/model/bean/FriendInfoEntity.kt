/*
 * Parcelable data holder for one friend's fields, which are written to and read from a Parcel as
 * ten strings in a fixed order. writeToParcel and the Parcel constructor must list the fields in
 * the same order. Otherwise values shift into the wrong fields when the object is rebuilt. CREATOR
 * is the static entry the Android framework uses to rebuild instances, and FriendInfoResult uses
 * it to read each list entry.
 */
package com.ralrora.lib_model.friend.model.bean

import android.os.Parcel
import android.os.Parcelable

data class FriendInfoEntity(val _id: String,
                            val mark: String?,
                            val avatar: String?,
                            val nickname: String?,
                            var first_short: String?,
                            var online_status: String?,
                            var play_status: String?,
                            val play_app_id: String?,
                            val last_server_id: String?,
                            var  playing:String?): Parcelable {
    /**
     * Reads the ten strings in writeToParcel's order. The !! throws if _id comes back null.
     */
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
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(_id)
        writeString(mark)
        writeString(avatar)
        writeString(nickname)
        writeString(first_short)
        writeString(online_status)
        writeString(play_status)
        writeString(play_app_id)
        writeString(last_server_id)
        writeString(playing)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FriendInfoEntity> = object : Parcelable.Creator<FriendInfoEntity> {
            override fun createFromParcel(source: Parcel): FriendInfoEntity = FriendInfoEntity(source)
            override fun newArray(size: Int): Array<FriendInfoEntity?> = arrayOfNulls(size)
        }
    }
}
