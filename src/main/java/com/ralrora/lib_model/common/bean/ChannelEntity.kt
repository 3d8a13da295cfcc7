/*
 * Holds one channel record, with its settings, its voice members and a tree of child channels, and
 * passes it between Android components as a Parcelable. writeToParcel flattens the fields in a
 * fixed order, and the Parcel constructor reads them back in that same order, recursing into
 * children. The CREATOR companion hands that constructor to the framework. equals and hashCode
 * compare every constructor field, including isSelected.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcel
import android.os.Parcelable

data class ChannelEntity(
    /**
     * 频道唯一id
     */
    var _id: String,
    /**
     * 频道描述
     */
    var channel_desc: String? = null,

    /**
     * 频道名
     */
    var channel_name: String? = null,

    /**
     * 频道密码
     */
    var channel_pwd: String? = null,

    /**
     * 频道类型
     */
    var channel_type: String? = null,

    /**
     * 是否静音
     */
    var is_mute: String? = null,

    /**
     * 频道当前人数
     */
    var member_cnt: String? = null,

    /**
     * 父级频道id
     */
    var parent_id: String? = null,

    /**
     * 语音占有时长
     */
    var typing_limit: String? = null,

    /**
     * 音视频质量
     */
    var voice_quality: String? = null,

    // custom field

    /**
     * 当前是否选中
     */
    var isSelected: Boolean = false,
    /**
     * 推荐频道语音用户列表
     */
    var members: ArrayList<Members>? = null,
    /**
     * 子频道列表
     */
    var children: ArrayList<ChannelEntity>? = null,

    var is_sysstem_channel: Boolean = false,

    var server_icon: String? = null,

    var server_id: String? = null,

    var short_id: String? = null
) : Parcelable {

    /**
     * Nested members and children print through their own toString, so a deep channel tree yields
     * one long string.
     */
    override  fun toString(): String {
        return "ChannelEntity(_id='" + _id + "', channel_desc=" + channel_desc + ", channel_name=" + channel_name + ", channel_pwd=" + channel_pwd + ", channel_type=" + channel_type +
                ", is_mute=" + is_mute +", member_cnt=" + member_cnt +", parent_id=" + parent_id +", typing_limit=" + typing_limit +", voice_quality=" + voice_quality +
                ", isSelected=" + isSelected+", members=" + members +", children=" + children +", is_sysstem_channel=" + is_sysstem_channel +", server_icon=" + server_icon +
                ", server_id=" + server_id + ")"
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing a field on one side
     * only shifts every later read. _id uses !! because writeToParcel always writes the non-null
     * _id.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt().let { hasMembers ->
            if (hasMembers != 0) {
                // Each list is read as a presence int, then a size, then the elements, so a null
                // list comes back null and an empty one (flag 1, size 0) comes back as an empty
                // ArrayList.
                val size = parcel.readInt()
                ArrayList<Members>(size).apply {
                    repeat(size) {
                        // Members' creator must consume exactly what Members.writeToParcel wrote
                        // in writeToParcel below.
                        add(Members.CREATOR.createFromParcel(parcel) as Members)
                    }
                }
            } else null
        },
        parcel.readInt().let { hasChildren ->
            if (hasChildren != 0) {
                val size = parcel.readInt()
                ArrayList<ChannelEntity>(size).apply {
                    repeat(size) {
                        // Recurses for each child, so a channel tree of any depth is rebuilt.
                        add(ChannelEntity(parcel))
                    }
                }
            } else null
        },
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * _id becomes an empty string and all other fields take their defaults.
     */
    constructor() : this("")

    /**
     * All seventeen constructor fields count, so two entries with the same _id but a different
     * isSelected or member list are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelEntity) return false
        return _id == other._id &&
                channel_desc == other.channel_desc &&
                channel_name == other.channel_name &&
                channel_pwd == other.channel_pwd &&
                channel_type == other.channel_type &&
                is_mute == other.is_mute &&
                member_cnt == other.member_cnt &&
                parent_id == other.parent_id &&
                typing_limit == other.typing_limit &&
                voice_quality == other.voice_quality &&
                isSelected == other.isSelected &&
                members == other.members &&
                children == other.children &&
                is_sysstem_channel == other.is_sysstem_channel &&
                server_icon == other.server_icon &&
                server_id == other.server_id &&
                short_id == other.short_id
    }

    /**
     * Mixes the same fields as equals with multiplier 31, with null as 0 and booleans as 1 or 0.
     * Because every field is a var, changing one after storing the object in a hash set or map
     * changes its hash.
     */
    override fun hashCode(): Int {
        var result = _id.hashCode()
        result = 31 * result + (channel_desc?.hashCode() ?: 0)
        result = 31 * result + (channel_name?.hashCode() ?: 0)
        result = 31 * result + (channel_pwd?.hashCode() ?: 0)
        result = 31 * result + (channel_type?.hashCode() ?: 0)
        result = 31 * result + (is_mute?.hashCode() ?: 0)
        result = 31 * result + (member_cnt?.hashCode() ?: 0)
        result = 31 * result + (parent_id?.hashCode() ?: 0)
        result = 31 * result + (typing_limit?.hashCode() ?: 0)
        result = 31 * result + (voice_quality?.hashCode() ?: 0)
        result = 31 * result + (if (isSelected) 1 else 0)
        result = 31 * result + (members?.hashCode() ?: 0)
        result = 31 * result + (children?.hashCode() ?: 0)
        result = 31 * result + (if (is_sysstem_channel) 1 else 0)
        result = 31 * result + (server_icon?.hashCode() ?: 0)
        result = 31 * result + (server_id?.hashCode() ?: 0)
        result = 31 * result + (short_id?.hashCode() ?: 0)
        return result
    }

    /**
     * 0 declares no file descriptors in the written contents.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(channel_desc)
        parcel.writeString(channel_name)
        parcel.writeString(channel_pwd)
        parcel.writeString(channel_type)
        parcel.writeString(is_mute)
        parcel.writeString(member_cnt)
        parcel.writeString(parent_id)
        parcel.writeString(typing_limit)
        parcel.writeString(voice_quality)
        parcel.writeInt(if (isSelected) 1 else 0)
        // Writes flag 1, the size and each element, or flag 0 alone when null; the constructor
        // relies on this layout.
        members?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        children?.let { list ->
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, 0) }
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (is_sysstem_channel) 1 else 0)
        parcel.writeString(server_icon)
        parcel.writeString(server_id)
        parcel.writeString(short_id)
    }

    /**
     * The framework looks up this CREATOR to rebuild instances; newArray returns a null-filled
     * array.
     */
    companion object CREATOR : Parcelable.Creator<ChannelEntity> {
        override fun createFromParcel(parcel: Parcel) = ChannelEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ChannelEntity>(size)
    }
}
