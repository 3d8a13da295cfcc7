/*
 * Carries one community server's details as a Parcelable so they can be passed between Android
 * components, with identity based on server_id alone. The companion CREATOR rebuilds an instance
 * by reading values in exactly the order writeToParcel writes them, passing each one to the
 * constructor by position. The role list and each nullable nested object are preceded by an int
 * flag, 1 for present and 0 for null, and booleans travel as ints. Adding, removing or reordering
 * a field means changing the constructor, writeToParcel and createFromParcel together.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.ralrora.lib_model.common.bean.RoleBean

data class CommunityServerDetailBean constructor(
        var server_id: String = "",
        val _id: String? = null,
        var banner: String? = null,
        var vip_id: String? = null,
        var is_owner: String? = null,
        var owner: String? = null,
        var nickname: String? = null,
        var online_num: String? = null,
        var role_list: ArrayList<RoleBean>? = null,
        var server_icon: String? = null,
        var server_name: String? = null,
        var settings: Settings? = null,
        var joined_num: String? = null,
        var create_datetime: String? = null,
        var server_desc: String? = "这个人很懒,什么也没有填~~",
        var isSelected: Boolean = false,
        var is_auth: String? = null,
        var auth: String? = null,
        var is_joined: Int = 0,//是否加入该服
        var joined: Int = 0,//是否加入该服
        var is_Top: Boolean = false,
        var vip_info: VipInfoRole? = null,
        var system_channel_name: String? = null,
        var is_search: String? = null,//是否能被搜索
        var welcom_message: String? = null,
        var user_forbidden: String? = null,
        var security_level: String? = null,
        var notice: String? = null,
        var channel_id: String? = null,
        var unReadCount:Long = 0,
        var attention:Boolean = true,
        var isSend :Boolean = false,
        var short_id: String? = null  // 服号
) :Parcelable{
    /**
     * Only server_id is hashed, to match equals, so two beans for the same server count as one
     * entry in sets and map keys even when their other fields differ.
     */
    override fun hashCode(): Int {
        return server_id.hashCode();
    }

    override fun equals(other: Any?): Boolean {
        if (other is CommunityServerDetailBean) {
            return this.server_id == other.server_id
        }
        // Any argument that is not a CommunityServerDetailBean, including null, falls back to
        // reference equality, which gives false.
        return super.equals(other)
    }

     companion object CREATOR : Parcelable.Creator<CommunityServerDetailBean> {
        override fun createFromParcel(parcel: Parcel): CommunityServerDetailBean {
            // Arguments are positional, so each read must line up with both the constructor
            // parameter order and the matching write; server_id is read with !!, so a null first
            // string throws.
            return CommunityServerDetailBean(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // After a flag of 1 the next int is the element count, so a list of two roles
                    // is read as 1, 2, then two RoleBean records.
                    val size = parcel.readInt()
                    ArrayList<RoleBean>(size).apply {
                        repeat(size) {
                            // Each element is read with RoleBean's creator, mirroring the
                            // per-element writeToParcel call with flags 0 on the write side.
                            add(RoleBean.CREATOR.createFromParcel(parcel) as RoleBean)
                        }
                    }
                } else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) Settings.CREATOR.createFromParcel(parcel) as Settings else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) VipInfoRole.CREATOR.createFromParcel(parcel) as VipInfoRole else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()
        )
    }

    /**
     * Returns an array of the requested size filled with nulls, as Parcelable.Creator requires for
     * typed arrays.
     */
    override fun newArray(size: Int): Array<CommunityServerDetailBean?> {
        return arrayOfNulls(size)
    }
    }

    /**
     * Zero declares that no special contents such as file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in constructor order; the presence flags for role_list, settings and vip_info
     * must stay in step with the conditional reads in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(server_id)
        parcel.writeString(_id)
        parcel.writeString(banner)
        parcel.writeString(vip_id)
        parcel.writeString(is_owner)
        parcel.writeString(owner)
        parcel.writeString(nickname)
        parcel.writeString(online_num)
        // Null writes only the flag 0 with no size, so the reader must check the flag before
        // reading a count.
        if(role_list != null){
            parcel.writeInt(1)
            parcel.writeInt(role_list!!.size)
            role_list!!.forEach {
                it.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(server_icon)
        parcel.writeString(server_name)
        if(settings != null){
            parcel.writeInt(1)
            settings!!.writeToParcel(parcel,0)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(joined_num)
        parcel.writeString(create_datetime)
        parcel.writeString(server_desc)
        // Booleans are written as 1 or 0 and read back as readInt() != 0.
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeString(is_auth)
        parcel.writeString(auth)
        // is_joined and joined are written as plain ints, so they keep any value they hold rather
        // than being narrowed to 0 or 1.
        parcel.writeInt(is_joined)
        parcel.writeInt(joined)
        parcel.writeInt(if (is_Top) 1 else 0)

        if(vip_info != null){
            parcel.writeInt(1)
            vip_info!!.writeToParcel(parcel,0)
        }else{
            parcel.writeInt(0)
        }

        parcel.writeString(system_channel_name)
        parcel.writeString(is_search)
        parcel.writeString(welcom_message)
        parcel.writeString(user_forbidden)
        parcel.writeString(security_level)
        parcel.writeString(notice)
        parcel.writeString(channel_id)
        // writeLong here pairs with readLong; writing an int instead would shift every later read
        // out of place.
        parcel.writeLong(unReadCount)
        parcel.writeInt(if (attention) 1 else 0)
        parcel.writeInt(if (isSend) 1 else 0)
        parcel.writeString(short_id)
    }
}
