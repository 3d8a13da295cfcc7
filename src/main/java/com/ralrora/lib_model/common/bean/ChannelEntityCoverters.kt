/*
 * Converts a channel list to and from a JSON string with Gson, mapping null or empty input on
 * either side to null.
 */
package com.ralrora.lib_model.common.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ChannelEntityCoverters {

    /**
     * String 转 普通对象
     */
    fun stringToObject(value: String?): java.util.ArrayList<ChannelEntity>? {
        // Keeps the generic element type so Gson builds ChannelEntity items.
        val listType = object : TypeToken<java.util.ArrayList<ChannelEntity>>() {}.type

        return if (value==null|| value.isEmpty()) {
            null
        } else { // 通过 gson 工具将String转为指定类型
            Gson().fromJson<java.util.ArrayList<ChannelEntity>>(value, listType)
        }
    }

    /**
     * 对象 转 String
     */
    fun objectToString(list: java.util.ArrayList<ChannelEntity>?): String? {
        // 通过Gson工具将指定对象转为String类型
        return if (list.isNullOrEmpty()) {
            // An empty list round-trips as null.
            null
        } else Gson().toJson(list)
    }
}
