/*
 * Parcelable pair of an optional Author and optional content. Writing puts an int flag first, then
 * the author's bytes only when it is present, then the content string.
 */
package com.ralrora.lib_model.dynamic.model.bean

import android.os.Parcel
import android.os.Parcelable

import com.ralrora.lib_model.common.bean.user.Author

data class ReplyForEntity(val author:Author?,val content:String?): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag precedes the optional author
        author?.run {
            parcel.writeInt(1)
            // Inside run the author is the receiver, so this calls Author.writeToParcel rather
            // than recursing into this entity.
            writeToParcel(parcel, 0)
        }?:run{
            parcel.writeInt(0)
        }
        parcel.writeString(content)
    }
    class Creator : Parcelable.Creator<ReplyForEntity> {
        override fun createFromParcel(parcel: Parcel): ReplyForEntity {
            // The flag is read before the author fields and any non-zero value counts as present;
            // a null author leaves just the int.
            return ReplyForEntity(
                if(parcel.readInt()!=0)Author.CREATOR.createFromParcel(parcel)else null
                ,parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ReplyForEntity?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplyForEntity> = ReplyForEntity.Creator()
    }
}
