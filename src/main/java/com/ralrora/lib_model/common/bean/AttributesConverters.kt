/*
 * Converts Attributes to and from JSON with Gson.
 */
package com.ralrora.lib_model.common.bean

import com.google.gson.Gson

class AttributesConverters {
    fun stringToObject(value: String?): Attributes? {
        // Unlike the other converters, null or empty input reaches Gson with no early return.
        return Gson().fromJson(value, Attributes::class.java)
    }

    fun objectToString(list: Attributes?): String? {
        if (list==null) return null
        return Gson().toJson(list)
    }
}
