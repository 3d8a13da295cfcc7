/*
 * Parcelable holder for two nullable lists, channel members and servers, which it flattens into
 * the Parcel by hand and CREATOR rebuilds in the same order. writeToParcel and createFromParcel
 * must stay in step: members come before server_list, and each item is written by its own
 * writeToParcel and read back by its own CREATOR.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ChannelSettingsData(
        val members: MutableList<ChannelSettingsMember>?,
        val server_list: MutableList<ChannelSettingsServer>?
) : Parcelable {

    override fun describeContents() = 0

    // Each list is written as a presence flag, then its size and items
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // For two members the Parcel gets 1, then 2, then both members' fields. A null list writes
        // only 0 and an empty list writes 1, 0, so null and empty stay distinct after a round
        // trip.
        if (members != null) {
            writeInt(1)
            writeInt(members.size)
            members.forEach { it.writeToParcel(dest, 0) }
        }else{
            writeInt(0)
        }
        // The server list follows every member item, so the reader must consume all members before
        // reading this flag.
        if (server_list != null) {
            writeInt(1)
            writeInt(server_list.size)
            server_list.forEach { it.writeToParcel(dest, 0) }
        }else{
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelSettingsData> = object : Parcelable.Creator<ChannelSettingsData> {
            // Any non-zero flag counts as present. The count that follows both sizes the ArrayList
            // and sets how many items are read.
            override fun createFromParcel(source: Parcel): ChannelSettingsData {
                val members:ArrayList<ChannelSettingsMember>?
                if (source.readInt()!=0) {
                    val memberCount = source.readInt()
                    members = ArrayList<ChannelSettingsMember>(memberCount)
                    repeat(memberCount) {
                        members.add(ChannelSettingsMember.CREATOR.createFromParcel(source))
                    }
                }else{
                    members = null
                }
                val serverList:ArrayList<ChannelSettingsServer>?
                if (source.readInt()!=0 ){
                    val serverCount = source.readInt()
                    serverList = ArrayList<ChannelSettingsServer>(serverCount)
                    repeat(serverCount) {
                        serverList.add(ChannelSettingsServer.CREATOR.createFromParcel(source))
                    }
                }else{
                    serverList = null
                }
                return ChannelSettingsData(members,serverList)
            }
            override fun newArray(size: Int): Array<ChannelSettingsData?> = arrayOfNulls(size)
        }
    }
}
