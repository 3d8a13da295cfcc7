/*
 * Holds a member's profile strings, role list, and mutable voice and list-item state, and passes
 * it between Android components as a Parcelable. The Parcel constructor rebuilds an instance from
 * the values writeToParcel wrote, and CREATOR hands that constructor to the platform. Every field
 * round-trips, including the mutable selection and voice flags, so a copy on the other side keeps
 * them.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Equality and hashCode use only _id, so two equal members hash the same in sets and maps.
 */
data class MemberEntity(
    val avatar: String? = null,
    val item_name: String? = null,
    val login_type: String? = null,
    val mark: String? = null,
    val nickname: String? = null,
    val online_status: String? = null,
    val vip_id: String? = null,
    val is_verify: String? = null,
    val server_nickname: String? = null,
    val roles: List<String>? =null,
    val server_nick: String? = null,
    val playing: String? = null,
    var _id: String = "",
    var voice_id: String? = null,
    var is_forbid_voice:String? ="",
    var is_forbid_voice_last:String?,
    var isVoicing: Boolean = false,
    var volume:Int = 50,
    var is_owner: Int? = null,  //1：群主从高到底：0 1 ，2
    var itemHeight:Int?=null,
    var isSelected:Boolean = false,//item是否显示选中，
    var isChecked:Boolean = false,//item是否选中，
    var isNotJoin:Boolean = false,//item是否未加入声音cell
    val first_short: String? = null,
    val play_status: String? = null,
    val play_app_id: String? = null,
    val last_server_id: String? = null
):Parcelable{
    /**
     * Reads must stay in lockstep with writeToParcel. Each read here matches the type and position
     * of a write there, or every later field shifts. Booleans come back from a 1/0 int. is_owner
     * and itemHeight each read a presence flag first and take the next int only when that flag is
     * nonzero.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(item_name)
        parcel.writeString(login_type)
        parcel.writeString(mark)
        parcel.writeString(nickname)
        parcel.writeString(online_status)
        parcel.writeString(vip_id)
        parcel.writeString(is_verify)
        parcel.writeString(server_nickname)
        parcel.writeStringList(roles)
        parcel.writeString(server_nick)
        parcel.writeString(playing)
        parcel.writeString(_id)
        parcel.writeString(voice_id)
        parcel.writeString(is_forbid_voice)
        parcel.writeString(is_forbid_voice_last)
        // Booleans are written as ints, 1 for true and 0 for false, which the constructor turns
        // back with a nonzero check.
        parcel.writeInt(if (isVoicing) 1 else 0)
        parcel.writeInt(volume)
        // Nullable Ints are written as a flag plus a value. is_owner = 2 writes 1 then 2, while
        // null writes only 0, so the reader knows whether to consume a second int.
        if (is_owner != null) {
            parcel.writeInt(1)
            parcel.writeInt(is_owner!!)
        } else {
            parcel.writeInt(0)
        }
        if (itemHeight != null) {
            parcel.writeInt(1)
            parcel.writeInt(itemHeight!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeInt(if (isChecked) 1 else 0)
        parcel.writeInt(if (isNotJoin) 1 else 0)
        parcel.writeString(first_short)
        parcel.writeString(play_status)
        parcel.writeString(play_app_id)
        parcel.writeString(last_server_id)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two members with the same _id are equal even when their volume, selection or nickname
     * differ. For any other type this falls back to identity comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (other is MemberEntity){
            return this._id == other._id
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return _id.hashCode()
    }

    /**
     * Named CREATOR so the platform finds it under the name it looks up when unparceling. newArray
     * returns slots that start as null.
     */
    companion object CREATOR : Parcelable.Creator<MemberEntity> {
        override fun createFromParcel(parcel: Parcel): MemberEntity {
            return MemberEntity(parcel)
        }

        override fun newArray(size: Int): Array<MemberEntity?> {
            return arrayOfNulls(size)
        }
    }
}
