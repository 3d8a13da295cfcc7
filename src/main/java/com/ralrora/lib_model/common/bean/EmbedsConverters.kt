/*
 * Lets Room store a list of Embeds as one JSON text column through Gson, and turns that text back
 * into the list on read.
 */
package com.ralrora.lib_model.common.bean

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class EmbedsConverters {
    @TypeConverter
    fun stringToObject(value:String?): List<Embeds>? {
        // TypeToken keeps the generic List element type that Gson needs, which a plain class
        // literal would lose.
        val listType = object : TypeToken<List<Embeds?>?>() {}.type
        return if (value == null||value.isEmpty()) {
            null
        } else {
            Gson().fromJson(value,listType)
        }
    }

    @TypeConverter
    fun objectToString(list: List<Embeds>?): String? {
        // An empty list is stored as null, so it reads back as null rather than as an empty list.
        return if (list==null||list.isEmpty()) {
            null
        } else {
            Gson().toJson(list)
        }
    }
}
