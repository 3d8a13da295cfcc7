/*
 * Holds one entry of a paged new-friend list and flattens it into an Android Parcel so it can pass
 * between components. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must be
 * changed together.
 */
package com.ralrora.lib_model.friend.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.ralrora.lib_model.common.bean.user.Author

/**
 * 功能描述：新的好友分页列表
 */
data class FriendNewEntity(val _id: String/*消息id*/,
                        val create_datetime: String?/*创建的日期*/,
                        val friend_id: String?/*好友id*/,
                        val friend_info: Author?/*好友信息*/,
                        val status: String?/*状态*/,
                        val type: String?/*消息类型*/,
                        val update_datetime: String?/*更新日期*/,
                        val vip_id: String?/*用户id*/,
                        var showTime:Boolean = false ):Parcelable{
    /**
     * Reads fields in exactly the order writeToParcel writes them; _id is asserted non-null, so a
     * parcel whose first string is null throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) Author.CREATOR.createFromParcel(parcel) as Author else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(create_datetime)
        parcel.writeString(friend_id)
        // A 1/0 flag goes before the nested Author so the reader knows whether to call
        // Author.CREATOR or yield null.
        if (friend_info != null) {
            parcel.writeInt(1)
            friend_info.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(status)
        parcel.writeString(type)
        parcel.writeString(update_datetime)
        parcel.writeString(vip_id)
        // showTime is stored as an int, 1 for true and 0 for false, and read back as true for any
        // non-zero value.
        parcel.writeInt(if (showTime) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FriendNewEntity> {
        override fun createFromParcel(parcel: Parcel): FriendNewEntity {
            return FriendNewEntity(parcel)
        }

        override fun newArray(size: Int): Array<FriendNewEntity?> {
            return arrayOfNulls(size)
        }
    }
}
