/*
 * Holds a server's display data (icon, name, description, member counts, channel name and type)
 * and parcels it by hand. Strings are written directly, and each nullable Int is preceded by a 1/0
 * presence marker. createFromParcel reads the same sequence through left-to-right constructor
 * arguments, so the field order in writeToParcel and in that constructor call must stay identical.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcel
import android.os.Parcelable

data class  InviteCodeServer(
    var `_id`:String,
    var banner:String? ,
    var joined_num:Int?,
    var online_num:Int?,
    var server_icon:String?,
    var server_name:String?,
    var server_desc:String?,
    var vip_id:String?,
    var channel_name:String?,
    var icon:String?,
    var channel_type:Int?,
    var member_cnt:Int?
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // _id is declared non-null, so the reader unwraps it with !!; the other strings may be
        // null and are written as they are.
        parcel.writeString(`_id`)
        parcel.writeString(banner)
        // Example: joined_num = 12 writes 1 and then 12, while null writes a single 0, and the
        // reader then takes the next int as online_num's marker.
        if (joined_num!=null){
            parcel.writeInt(1)
            parcel.writeInt(joined_num!!)
        }else{
            parcel.writeInt(0)
        }
        if (online_num!=null){
            parcel.writeInt(1)
            parcel.writeInt(online_num!!)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(server_icon)
        parcel.writeString(server_name)
        parcel.writeString(server_desc)
        parcel.writeString(vip_id)
        parcel.writeString(channel_name)
        parcel.writeString(icon)
        // The last two Ints come after all six strings; reading them any earlier would treat
        // string data as markers.
        if (channel_type!=null){
            parcel.writeInt(1)
            parcel.writeInt(channel_type!!)
        }else{
            parcel.writeInt(0)
        }
        if (member_cnt!=null){
            parcel.writeInt(1)
            parcel.writeInt(member_cnt!!)
        }else{
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InviteCodeServer> {
        override fun createFromParcel(parcel: Parcel): InviteCodeServer {
            val data=InviteCodeServer(
                parcel.readString()!!,
                parcel.readString(),
                parcel.let {
                    // A nonzero marker reads the value; zero yields null and consumes nothing
                    // more.
                    val state=it.readInt()
                    if (state!=0){
                        it.readInt()
                    }else{
                        null
                    }
                },
                parcel.let {
                    val state=it.readInt()
                    if (state!=0){
                        it.readInt()
                    }else{
                        null
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.let {
                    val state=it.readInt()
                    if (state!=0){
                        it.readInt()
                    }else{
                        null
                    }
                },
                parcel.let {
                    val state=it.readInt()
                    if (state!=0){
                        it.readInt()
                    }else{
                        null
                    }
                })
            return  data
        }

        override fun newArray(size: Int): Array<InviteCodeServer?> {
            return arrayOfNulls(size)
        }
    }
}
