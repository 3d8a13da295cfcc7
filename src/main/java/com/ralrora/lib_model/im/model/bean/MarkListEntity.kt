/*
 * Hand-written Parcelable for one marked message entry, so it can be passed between Android
 * components through a Parcel. writeToParcel writes the fields in declaration order, and the
 * Parcel constructor, reached through CREATOR.createFromParcel, reads them back in that same
 * order. The Parcel holds no field names, so any change to one side must be mirrored in the other.
 * Nested Attachments and Author values are parcelled by their own code.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.common.bean.user.Author
import kotlinx.parcelize.parcelableCreator

data class MarkListEntity(val _id: String?,
                          val channel_id: String?,
                          val create_time: String?,
                          val server_id: String?,
                          val vip_id: String?,
                          val attachments: Attachments?,
                          val author: Author?,
                          val content: String?,
                          val create_datetime: String?,
                          val marked: Boolean?,
                          val notice_everyone: Boolean?,
                          val notice_roles: List<String>?,
                          val notices: List<Author>?,
                          val type: Int?) : Parcelable {
    // Nullable values are preceded by a presence flag; lists additionally carry their size
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if(it != 0) parcelableCreator<Attachments>().createFromParcel(parcel) else null },
            parcel.readInt().let { if(it != 0) Author.CREATOR.createFromParcel(parcel) else null },
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
            parcel.readInt().let { if(it != 0) parcel.readInt() != 0 else null },
            parcel.createStringArrayList(),
            parcel.readInt().let { if(it != 0) Array(parcel.readInt()) { Author.CREATOR.createFromParcel(parcel) }.toMutableList() else null },
            parcel.readInt().let { if(it != 0) parcel.readInt() else null })

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(channel_id)
        parcel.writeString(create_time)
        parcel.writeString(server_id)
        parcel.writeString(vip_id)
        // Written with Attachments' own writeToParcel but read through parcelize's
        // parcelableCreator, so both depend on Attachments keeping one matching layout.
        if (attachments != null) {
            parcel.writeInt(1)
            attachments.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        // Read back through Author.CREATOR, which must consume exactly what author.writeToParcel
        // wrote here, or every later field shifts.
        if (author != null) {
            parcel.writeInt(1)
            author.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        parcel.writeString(content)
        parcel.writeString(create_datetime)
        // Three states survive the trip: true writes 1 then 1, false writes 1 then 0, and null
        // writes a single 0.
        if (marked != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (marked) 1 else 0)
        } else parcel.writeInt(0)
        if (notice_everyone != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (notice_everyone) 1 else 0)
        } else parcel.writeInt(0)
        // writeStringList records its own length, using a negative length for null, so no separate
        // presence flag is needed; createStringArrayList reads it back.
        parcel.writeStringList(notice_roles)
        // Two authors become 1, 2, then each author's fields in turn; on read, the size fixes the
        // Array that Author.CREATOR fills.
        if (notices != null) {
            parcel.writeInt(1)
            parcel.writeInt(notices.size)
            notices.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeInt(type)
        } else parcel.writeInt(0)
    }

    /**
     * Android's Parcel machinery looks up this static CREATOR to rebuild instances; it only
     * delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<MarkListEntity> {
        override fun createFromParcel(parcel: Parcel): MarkListEntity {
            return MarkListEntity(parcel)
        }

        /**
         * Used when unparcelling arrays of this type; every slot starts as null.
         */
        override fun newArray(size: Int): Array<MarkListEntity?> {
            return arrayOfNulls(size)
        }
    }

}
