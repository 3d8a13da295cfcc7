/*
 * Holds an invite code's channel, inviting author, server, type, numeric code and description, and
 * copies them to and from an Android Parcel by hand. writeToParcel emits the fields in a fixed
 * order, putting a 1/0 presence marker before each nullable object or Int.
 * CREATOR.createFromParcel consumes exactly that sequence, so any change to one method must be
 * mirrored in the other.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcel
import android.os.Parcelable

import com.ralrora.lib_model.common.bean.user.Author
import kotlinx.parcelize.parcelableCreator

data class InviteCodeDetailResultBean(
    var channel: InviteCodeChannel?,
    var inviter:Author?,
    var server: InviteCodeServer?,
    var type:String?,
    var code:Int?,
    var desc:String?=null
) :Parcelable{

    /**
     * Nested objects are written inline after their marker, so their own parcel layout becomes
     * part of this one; strings get no marker because writeString accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (channel != null) {
            parcel.writeInt(1)
            channel!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (inviter != null) {
            parcel.writeInt(1)
            inviter!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (server != null) {
            parcel.writeInt(1)
            server!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(type)
        // code needs a marker because writeInt cannot carry null: code = 5 writes 1 then 5, while
        // code = null writes only 0.
        if (code!= null) {
            parcel.writeInt(1)
            parcel.writeInt(code!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the platform finds it as the class's static Parcelable creator.
     */
    companion object CREATOR : Parcelable.Creator<InviteCodeDetailResultBean> {
        override fun createFromParcel(parcel: Parcel): InviteCodeDetailResultBean {
            // Kotlin evaluates constructor arguments left to right, so each argument block reads
            // the next items in the order writeToParcel wrote them; reordering the arguments would
            // misalign every later read.
            val data= InviteCodeDetailResultBean(
                parcel.let{
                    val code=it.readInt()
                    if (code!=0) {
                        // Any nonzero marker means present; the channel is rebuilt with the
                        // Parcelize-generated creator, while author and server use their own
                        // CREATOR objects.
                        parcelableCreator<InviteCodeChannel>().createFromParcel(it)
                    }else{
                        null
                    }
                },
                parcel.let{
                    val code=it.readInt()
                    if (code!=0) {
                        Author.CREATOR.createFromParcel(it)
                    }else{
                        null
                    }
                },
                parcel.let{
                    val code=it.readInt()
                    if (code!=0) {
                        InviteCodeServer.CREATOR.createFromParcel(it)
                    }else{
                        null
                    }
                },
                parcel.readString(),
                parcel.let{
                    val code=it.readInt()
                   if (code!=0){
                       it.readInt()
                   }else{
                       null
                   }
                },
                parcel.readString()
            )
            return  data
        }

        override fun newArray(size: Int): Array<InviteCodeDetailResultBean?> {
            return arrayOfNulls(size)
        }
    }
}
