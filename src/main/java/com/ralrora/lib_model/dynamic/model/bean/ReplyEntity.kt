/*
 * Parcelable model of a reply that writes its strings in field order, with the nested
 * ReplyForEntity and Author written inline at their positions. Creator reads the values back in
 * exactly that order, so any change to writeToParcel must be mirrored in createFromParcel.
 */
package com.ralrora.lib_model.dynamic.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.ralrora.lib_model.common.bean.user.Author

data class ReplyEntity(val _id:String,
                       val comment_id:String,
                       val content:String,
                        val create_datetime:String?,
                       val like_cnt:String,
                       val reply_comment_id:String?,
                       val reply_for:ReplyForEntity,
                       val vip_id:String,
                       val author:Author): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(comment_id)
        parcel.writeString(content)
        parcel.writeString(create_datetime)
        parcel.writeString(like_cnt)
        parcel.writeString(reply_comment_id)
        // reply_for and author write themselves straight into the same parcel with no presence
        // flag, so both are read back by their own CREATOR at this exact position.
        reply_for.writeToParcel(parcel, 0)
        parcel.writeString(vip_id)
        author.writeToParcel(parcel, 0)
    }
    class Creator : Parcelable.Creator<ReplyEntity> {
        override fun createFromParcel(parcel: Parcel): ReplyEntity {
            // Only create_datetime and reply_comment_id may come back null; the other strings are
            // forced with !!, which throws if the parcel held null there.
            return ReplyEntity(
                parcel.readString()!!
                ,parcel.readString()!!
                ,parcel.readString()!!
                ,parcel.readString()
                ,parcel.readString()!!
                ,parcel.readString()
                ,ReplyForEntity.CREATOR.createFromParcel(parcel)
                ,parcel.readString()!!
                ,Author.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ReplyEntity?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplyEntity> = ReplyEntity.Creator()
    }

}
