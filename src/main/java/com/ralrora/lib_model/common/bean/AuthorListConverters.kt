/*
 * Converts a List of Author to JSON and back with Gson.
 */
package com.ralrora.lib_model.common.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralrora.lib_model.common.bean.user.Author

class AuthorListConverters {
    fun stringToObject(value: String?): List<Author>? {
        // The TypeToken keeps the Author element type that erasure would otherwise lose.
        val listType = object : TypeToken<List<Author>>() {

        }.type
        if (value==null||value.isEmpty()) return null
        return Gson().fromJson(value, listType)
    }

    fun objectToString(list: List<Author>?): String? {
        // An empty list is saved as null, so it reads back as null.
        if (list==null||list.isEmpty()) return null
        return Gson().toJson(list)
    }
}
