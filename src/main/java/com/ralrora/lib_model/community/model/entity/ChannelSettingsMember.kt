/*
 * Parcelable member record of four nullable strings and a nullable permission string list, written
 * and read one field at a time in declaration order.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ChannelSettingsMember(
    val _id: String?,
    val avatar: String?,
    val mark: String?,
    val nickname: String?,
    val perms: MutableList<String>?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. createStringArrayList pairs
     * with writeStringList and returns null when a null list was written.
     */
    constructor(source: Parcel) : this(
            source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArrayList()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(_id)
        writeString(avatar)
        writeString(mark)
        writeString(nickname)
        writeStringList(perms)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelSettingsMember> = object : Parcelable.Creator<ChannelSettingsMember> {
            override fun createFromParcel(source: Parcel): ChannelSettingsMember = ChannelSettingsMember(source)
            override fun newArray(size: Int): Array<ChannelSettingsMember?> = arrayOfNulls(size)
        }
    }
}
