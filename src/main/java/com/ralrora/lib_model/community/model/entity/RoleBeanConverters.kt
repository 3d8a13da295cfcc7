/*
 * Lets Room store a list of RoleBean as one JSON string column using Gson, and turns that string
 * back into a list on read.
 */
package com.ralrora.lib_model.community.model.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralrora.lib_model.common.bean.RoleBean

class RoleBeanConverters {

    @TypeConverter
    fun stringToObject(value: String?): ArrayList<RoleBean>? {
        val listType = object : TypeToken<List<RoleBean>>() {}.type
        // Null or empty text, including the empty string written for a null list, reads back as
        // null.
        return if (value.isNullOrEmpty()) {
            null
        } else {
            Gson().fromJson(value, listType)
        }
    }

    @TypeConverter
    fun objectToString(list: ArrayList<RoleBean>?): String {
        return if (list == null) {
            ""
        } else {
            Gson().toJson(list)
        }
    }
}
