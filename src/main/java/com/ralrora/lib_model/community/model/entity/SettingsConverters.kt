/*
 * Lets Room store Settings in one text column as Gson JSON. A null object is stored as an empty
 * string, and a null or empty string reads back as null.
 */
package com.ralrora.lib_model.community.model.entity

import androidx.room.TypeConverter
import com.google.gson.Gson

class SettingsConverters {
    @TypeConverter
    fun stringToObject( value: String?): Settings? {
        if (value.isNullOrEmpty()) return null
        return Gson().fromJson<Settings>(value,Settings::class.java);
    }

    @TypeConverter
    fun objectToString(list: Settings?): String {
        if (list == null) return ""
        val gson = Gson()
        return gson.toJson(list)
    }
}
