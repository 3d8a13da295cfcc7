/*
 * Converts Attachments to and from JSON with Gson, mapping null input to null.
 */
package com.ralrora.lib_model.common.bean

import com.google.gson.Gson

class AttachmentsConverters {
    fun stringToObject(value: String?): Attachments? {
        // Empty text also returns null, before Gson is called.
        if (value==null||value.isEmpty()){
            return null
        }
        return Gson().fromJson(value, Attachments::class.java)
    }

    fun objectToString(list: Attachments?): String? {
        if (list==null) return null
        return Gson().toJson(list)
    }
}
