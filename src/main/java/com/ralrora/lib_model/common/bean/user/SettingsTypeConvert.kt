/*
 * Lets Room store a Setting as a JSON text column and rebuild it with Gson.
 */
package com.ralrora.lib_model.common.bean.user

import androidx.room.TypeConverter
import com.google.gson.Gson

class SettingsTypeConvert {
    @TypeConverter
    fun stringToObject(value: String?): Setting? {
        return if (value.isNullOrEmpty()) {
            null
        } else {
            Gson().fromJson(value, Setting::class.java)
        }
    }

    @TypeConverter
    fun objectToString(list: Setting?): String {
        // A null Setting is stored as an empty string, which stringToObject maps back to null.
        return if (list == null ) {
            ""
        } else {
            Gson().toJson(list)
        }
    }
}
