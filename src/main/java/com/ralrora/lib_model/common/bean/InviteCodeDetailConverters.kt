/*
 * Lets Room store one InviteCodeDetailResultBean as a JSON string column through Gson, and rebuild
 * it on read.
 */
package com.ralrora.lib_model.common.bean

import androidx.room.TypeConverter
import com.google.gson.Gson

class InviteCodeDetailConverters {
    @TypeConverter
    fun stringToObject(value:String?): InviteCodeDetailResultBean? {
        return if (value == null||value.isEmpty()) {
            null
        } else {
            // A plain class literal is enough for Gson here, because the type is not generic.
            Gson().fromJson(value, InviteCodeDetailResultBean::class.java)
        }
    }

    @TypeConverter
    fun objectToString(list: InviteCodeDetailResultBean?): String? {
        // Only a null bean maps to null; unlike the list converter, there is no emptiness check.
        return if (list==null) {
            null
        } else {
            Gson().toJson(list)
        }
    }
}
