/*
 * Parcelable server record of six nullable strings that default to null, plus a nullable
 * permission list with no default, which callers must therefore pass.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ChannelSettingsServer(
    val color: String?=null,
    val description: String?=null,
    val `is_default`: String?=null,
    val name: String?=null,
    val server_id: String?=null,
    val type: String?=null,
    val perms: MutableList<String>?
) : Parcelable {
    /**
     * These seven reads mirror the seven writes in writeToParcel, in order. The Parcel carries no
     * field names, so swapping two string fields in only one of the methods would silently assign
     * values to the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.createStringArrayList()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(color)
        writeString(description)
        writeString(`is_default`)
        writeString(name)
        writeString(server_id)
        writeString(type)
        // Written last, so createStringArrayList ends the read, and a null list reads back as
        // null.
        writeStringList(perms)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelSettingsServer> = object : Parcelable.Creator<ChannelSettingsServer> {
            override fun createFromParcel(source: Parcel): ChannelSettingsServer = ChannelSettingsServer(source)
            override fun newArray(size: Int): Array<ChannelSettingsServer?> = arrayOfNulls(size)
        }
    }
}
