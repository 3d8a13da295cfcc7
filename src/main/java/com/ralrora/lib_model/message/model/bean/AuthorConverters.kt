/*
 * Converts an Author to and from JSON text with Gson. Null or empty text yields a null Author, and
 * a null Author yields an empty string.
 */
package com.ralrora.lib_model.message.model.bean

import com.google.gson.Gson
import com.ralrora.lib_model.common.bean.user.Author

class AuthorConverters {

    fun stringToObject(value: String?): Author? {
        return if (value == null || value.isEmpty()) {
            null
        } else {
            // A new Gson is created on each call, and malformed text makes fromJson throw.
            Gson().fromJson(value, Author::class.java)
        }
    }

    fun objectToString(list: Author?): String {
        return if (list == null) {
            ""
        } else {
            Gson().toJson(list)
        }
    }
}
