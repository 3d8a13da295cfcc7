/*
 * Lets Room store VipInfoRole as Gson JSON text. A null object becomes an empty string, and a null
 * or empty string reads back as null.
 */
package com.ralrora.lib_model.community.model.entity

import androidx.room.TypeConverter
import com.google.gson.Gson

class VipInfoRoleConverters {
    @TypeConverter
    fun stringToObject( value: String?): VipInfoRole? {
        if (value.isNullOrEmpty()) return null
        return Gson().fromJson<VipInfoRole>(value,VipInfoRole::class.java);
    }

    @TypeConverter
    fun objectToString(list: VipInfoRole?): String {
        if (list == null) return ""
        val gson = Gson()
        return gson.toJson(list)
    }
}
