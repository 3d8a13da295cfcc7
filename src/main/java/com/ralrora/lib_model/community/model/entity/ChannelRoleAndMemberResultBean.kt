/*
 * Parcelable result that pairs a code with ChannelSettingsData; the Parcel holds the code int
 * followed directly by the nested data's own fields, with no null marker or class name between
 * them.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ChannelRoleAndMemberResultBean(val code: Int, val data: ChannelSettingsData) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes: the code first, then the nested data, read in
     * place through its CREATOR.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            ChannelSettingsData.CREATOR.createFromParcel(source)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(code)
        // Writes data inline rather than through writeParcelable, so a reader must already know
        // the type that follows.
        data.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelRoleAndMemberResultBean> = object : Parcelable.Creator<ChannelRoleAndMemberResultBean> {
            override fun createFromParcel(source: Parcel): ChannelRoleAndMemberResultBean = ChannelRoleAndMemberResultBean(source)
            override fun newArray(size: Int): Array<ChannelRoleAndMemberResultBean?> = arrayOfNulls(size)
        }
    }
}
