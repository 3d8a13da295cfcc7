/*
 * Wraps a list of Ack records with an int code and makes it Parcelable. Each Ack is written inline
 * through Ack.writeToParcel and read back with Ack.createFromParcel. A null list and an empty list
 * stay distinct because a presence flag comes before the size.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

data class AckResultBean(
    val acks: List<Ack>?,
    val code: Int
) : Parcelable {
    /**
     * Rebuilds the list only when the flag is nonzero. For example, flag 1 and size 2 read two
     * Acks in turn, and then the code is read.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<Ack>(size).apply {
                repeat(size) { add(Ack.createFromParcel(parcel)) }
            }
        } else null,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Presence flag, then the size and each item written inline
        val acks = acks
        if (acks != null) {
            parcel.writeInt(1)
            parcel.writeInt(acks.size)
            for (ack in acks) {
                ack.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AckResultBean> {
        override fun createFromParcel(parcel: Parcel): AckResultBean {
            return AckResultBean(parcel)
        }

        override fun newArray(size: Int): Array<AckResultBean?> {
            return arrayOfNulls(size)
        }
    }

}
