/*
 * Room converters storing a string-to-string-list map as one Gson JSON column and reading it back.
 */
package com.ralrora.lib_model.community.model.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class HashMapArrayListConverters {
    @TypeConverter
    fun stringToObject(value: String?): HashMap<String, ArrayList<String>>? {
        val type: Type = object : TypeToken<HashMap<String?, ArrayList<String?>?>?>() {}.type
        // Null or empty text, including the empty string written for a null map, reads back as
        // null.
        if (value.isNullOrEmpty()) {
            return null
        }
        return Gson().fromJson<HashMap<String, ArrayList<String>>>(value, type)
    }

    @TypeConverter
    fun objectToString(list: HashMap<String, ArrayList<String>>?): String {
        return if (null == list) {
            ""
        } else Gson().toJson(list)
    }
}
