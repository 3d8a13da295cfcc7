/*
 * Converts a ChannelMessageDataEntity to and from a JSON string with Gson, building a new Gson
 * instance on each call.
 */
package com.ralrora.lib_model.message.model.bean

import com.google.gson.Gson
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity

class ChannelMessageDataConverters {

    fun stringToObject(value: String): ChannelMessageDataEntity {
        // Malformed JSON makes Gson throw a JsonSyntaxException here.
        return Gson().fromJson(value, ChannelMessageDataEntity::class.java)
    }

    fun objectToString(list: ChannelMessageDataEntity): String {
        return Gson().toJson(list)
    }
}
