/*
 * Parcelable role record carrying nullable string fields, an optional permission list and an
 * optional per-channel permission map through a Parcel. writeToParcel and CREATOR.createFromParcel
 * must handle the fields in exactly the same order: thirteen strings, then the flagged list, then
 * the flagged map, then isSelected as an int. Equality and hashing look only at name. Two roles
 * with the same name but different permissions therefore count as one in sets and map keys.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcel
import android.os.Parcelable

data class RoleBean(
    var color: String? = "#A9B2BD",
    val created_at: String? = "",
    val description: String? = "",
    val is_allow_all_at: String? = "",
    val is_default: String? = "",
    val is_split_show: String? = "",
    val name: String? = "",
    val perm_type: String? = "",
    val server_id: String? = "",
    var sort: String? = "",
    val type: String? = "",
    val updated_at: String? = "",
    val member_count: String? = null,
    val perms: ArrayList<String>? = null,
    val channel_perms: HashMap<String, List<String>>?=null,
    var isSelected: Boolean = false

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(color)
        parcel.writeString(created_at)
        parcel.writeString(description)
        parcel.writeString(is_allow_all_at)
        parcel.writeString(is_default)
        parcel.writeString(is_split_show)
        parcel.writeString(name)
        parcel.writeString(perm_type)
        parcel.writeString(server_id)
        parcel.writeString(sort)
        parcel.writeString(type)
        parcel.writeString(updated_at)
        parcel.writeString(member_count)
        // A leading 1 marks a present collection, 0 a null one
        if (perms!=null) {
            parcel.writeInt(1)
            // The count precedes the elements so the reader knows how many strings to pull; for
            // example, ["a","b"] is written as 1, 2, "a", "b".
            parcel.writeInt(perms.size)
            for (string in perms) {
                parcel.writeString(string)
            }
        }else{
            parcel.writeInt(0)
        }

        if (channel_perms!=null) {
            parcel.writeInt(1)
            parcel.writeInt(channel_perms!!.size)
            for (entry in channel_perms!!.entries) {
                parcel.writeString(entry.key)
                // Each map entry is a key string followed by its value as a string list.
                parcel.writeStringList(entry.value)
            }
        }else{
            parcel.writeInt(0)
        }
        // The Boolean is stored as 1 or 0 because it is written with writeInt.
        parcel.writeInt(if (isSelected) 1 else 0 )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        // Only name is compared, matching hashCode below; any object that is not a RoleBean falls
        // back to identity equality.
        return if (other is RoleBean) other.name == name else super.equals(other)
    }

    override fun hashCode(): Int {
        // A null name hashes to 0, so all unnamed roles share one hash and also compare equal.
        return name?.hashCode() ?: 0
    }

    companion object CREATOR : Parcelable.Creator<RoleBean> {
        override fun createFromParcel(parcel: Parcel): RoleBean {
            return RoleBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                run {
                    // A 0 flag means perms was null; otherwise the next int is the element count,
                    // and the loop counts it down to read that many strings.
                    if (parcel.readInt()!=0) {
                        var s = parcel.readInt()
                        val arrayList = ArrayList<String>(s)
                        while (s != 0) {
                            arrayList.add(parcel.readString())
                            s--
                        }
                        arrayList

                    }else{
                        null
                    }
                },

                run {
                    if (parcel.readInt()!=0) {
                        var s = parcel.readInt()
                        val hashMap = HashMap<String, List<String>>(s)

                        while (s != 0) {
                            // Each key is read before its list, mirroring the write order.
                            hashMap.put(parcel.readString() , parcel.createStringArrayList())
                            s--
                        }
                        hashMap
                    }else{
                        null
                    }
                },

                parcel.readInt() != 0

            )
        }

        override fun newArray(size: Int): Array<RoleBean?> {
            return arrayOfNulls(size)
        }
    }
}
