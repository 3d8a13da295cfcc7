/*
 * Lets Room store a list of Members in a single column as Gson JSON text and read it back.
 */
package com.ralrora.lib_model.common.bean

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * @Desc：列表转json
 * -------------------------------------------------
 */
class MembersListConverters {
    @TypeConverter
    fun stringToObject(value: String?): ArrayList<Members>? {
        // The TypeToken keeps the element type that erasure would lose, so Gson builds Members
        // objects rather than generic maps.
        val listType: Type = object : TypeToken<ArrayList<Members>>() {}.type
        return when {
            value.isNullOrEmpty() -> null
            else -> Gson().fromJson(value,listType)
        }
    }

    @TypeConverter
    fun objectToString(list: ArrayList<Members>?): String? {
        return when {
            // An empty list is stored as null, so it reads back as null, not as an empty list.
            list.isNullOrEmpty() -> null
            else -> Gson().toJson(list)
        }
    }

}
