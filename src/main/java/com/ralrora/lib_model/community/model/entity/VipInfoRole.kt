/*
 * Holds a role list and a per-channel map of role lists, and copies both through an Android Parcel
 * by hand. Both fields use the same scheme: a 1 or 0 presence flag, then a size, then the entries.
 * The map also writes a flag before each inner list, so a null list under a channel id comes back
 * as null. writeToParcel writes roles first and channel_perms second, and createFromParcel must
 * read them in that order.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable

data class VipInfoRole(
    //角色列表
    val roles: ArrayList<String>?,
    //频道独立权限设置
    val channel_perms : HashMap<String,ArrayList<String>?>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<VipInfoRole> {
        override fun createFromParcel(parcel: Parcel): VipInfoRole {
            // An empty roles list writes 1 then 0 and reads back as an empty list, which differs
            // from null, where only 0 is written.
            var roles : ArrayList<String>?  = null
            //角色列表反序列化
            if (parcel.readInt() != 0){
                val channels_role_size = parcel.readInt()
                roles = ArrayList(channels_role_size)
                for (i in 0 until channels_role_size) {
                    (roles as ArrayList<String?>).add(parcel.readString())
                }
            }


            // Each entry holds a channel id string and an inner flag, and, if the flag is set, the
            // list size followed by that many strings.
            var channel_perms : HashMap<String,ArrayList<String>?>? = null
            //频道独立权限设置反序列化
            if (parcel.readInt() != 0){
                val channel_perms_size = parcel.readInt()
                channel_perms = HashMap(channel_perms_size)
                for (i in 0 until channel_perms_size) {
                    val channel_id = parcel.readString()
                    var channel_perms_role : ArrayList<String>? = null
                    if(parcel.readInt() != 0){
                        val channel_perms_role_size = parcel.readInt()
                        channel_perms_role = ArrayList(channel_perms_role_size)
                        // readString returns String?, so the list is cast so that the value can be
                        // added directly.
                        for (e in 0 until channel_perms_role_size) {
                            (channel_perms_role as ArrayList<String?>).add(parcel.readString())
                        }
                    }
                    (channel_perms as HashMap<String?, ArrayList<String>?>)[channel_id]= channel_perms_role
                }
            }
            return VipInfoRole(
                roles,channel_perms
            )
        }

        override fun newArray(size: Int): Array<VipInfoRole?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.roles != null){
            parcel.writeInt(1)
            parcel.writeInt(this.roles.size)
            for (entry in this.roles){
                parcel.writeString(entry)
            }
        }else{
            parcel.writeInt(0)
        }
        if (this.channel_perms != null){
            parcel.writeInt(1)
            parcel.writeInt(this.channel_perms.size)
            // HashMap iteration decides the write order; the reader rebuilds the entries by key,
            // so the order does not affect the result.
            for (entry in this.channel_perms){
                parcel.writeString(entry.key)
                if(entry.value != null) {
                    parcel.writeInt(1)
                    parcel.writeInt(entry.value!!.size)
                    for(element in entry.value!!){
                        parcel.writeString(element)
                    }
                }else{
                    parcel.writeInt(0)
                }
            }
        }else{
            parcel.writeInt(0)
        }
    }


}
