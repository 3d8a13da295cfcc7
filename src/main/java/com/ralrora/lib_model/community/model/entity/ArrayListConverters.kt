/*
 * Room type converters that store a string list as a Gson JSON string and read it back, with null
 * handled on both sides.
 */
package com.ralrora.lib_model.community.model.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ArrayListConverters {
    @TypeConverter
    fun stringToObject(value: String?): ArrayList<String>? {
        if (value == null) return null
        val listType: Type = object : TypeToken<List<String?>?>() {}.type
        // A null list is stored as an empty string, so an empty column maps back to null, just as
        // a null column does.
        if (value.isEmpty()) {
            return null
        }
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun objectToString(list: ArrayList<String>?): String {
        if (list == null) {
            return ""
        }
        return Gson().toJson(list)
    }
}
