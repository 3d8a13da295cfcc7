/*
 * Holds one community entry as nine nullable strings and copies it into an Android Parcel and back
 * by hand. writeToParcel writes the fields in declaration order, and the nested Creator reads them
 * back by position into the constructor, so both sides must keep that exact order.
 * ImCommunityResult writes these entries inline and reads them through this CREATOR, so its format
 * depends on this one.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field defaults to null, so an entry can be built with no arguments.
 */
data class ImCommunityServerDetailBean(
    val _id: String? = null,
    var banner: String?=null,
    var is_owner: String?=null,
    var online_num: String?=null,
    var server_icon: String?=null,
    var server_id: String?=null,
    var server_name: String?=null,
    var joined_num: String?=null,
    var server_desc: String?=null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(_id)
            writeString(banner)
            writeString(is_owner)
            writeString(online_num)
            writeString(server_icon)
            writeString(server_id)
            writeString(server_name)
            writeString(joined_num)
            writeString(server_desc)
        }
    }
    companion object{
        @JvmField
        val CREATOR = Creator()
    }

    class Creator:Parcelable.Creator<ImCommunityServerDetailBean> {
        override fun createFromParcel(parcel: Parcel): ImCommunityServerDetailBean {
            // readString returns null wherever null was written, which fits these nullable fields.
            return ImCommunityServerDetailBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ImCommunityServerDetailBean?> {
            return arrayOfNulls<ImCommunityServerDetailBean>(size)
        }

    }
}
