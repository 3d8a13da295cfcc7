/*
 * Lets Room store one MessageActionEntity in a column as Gson JSON text.
 */
package com.ralrora.lib_model.common.bean

import androidx.room.TypeConverter
import com.google.gson.Gson

class MessageActionConverters {
    @TypeConverter
    fun stringToObject(value: String?): MessageActionEntity? {
        return when {
            // Null or empty text becomes null; any non-null entity is always written out as JSON.
            value.isNullOrEmpty() -> null
            else -> Gson().fromJson(value,MessageActionEntity::class.java)
        }
    }

    @TypeConverter
    fun objectToString(list: MessageActionEntity?): String? {
        return when {
            list == null -> null
            else -> Gson().toJson(list)
        }
    }
}
