/*
 * Persists home search state in its own MMKV store. The search history is a Gson JSON string array
 * that is read and rewritten whole on every change. The last channel and the last chat message are
 * stored as Parcelables.
 */
package com.ralrora.lib_app.utils

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.tencent.mmkv.MMKV

object SpSearchUtils {

    private val mmkv = MMKV.mmkvWithID("home_search")


    fun setSearchHistory(value: String) {
        val jsonString = mmkv.decodeString("search_history")
        val list = GsonUtils.fromJson<ArrayList<String>>(
            jsonString,
            object : TypeToken<ArrayList<String>>() {}.type
        )
        // With nothing stored, a fresh list is used. The value is appended at the end, so an
        // existing entry is added again rather than moved.
        val newList = if (jsonString.isNullOrEmpty()) {
            ArrayList<String>()
        } else {
            list
        }
        newList!!.add(value)
        mmkv.encode("search_history", GsonUtils.toJson(newList))
    }

    fun clearSearchHistory(value: String) {
        val jsonString = mmkv.decodeString("search_history")
        var list = GsonUtils.fromJson<ArrayList<String>>(
            jsonString,
            object : TypeToken<ArrayList<String>>() {}.type
        )
        list = if (list == null || list.isEmpty()) {
            ArrayList()
        } else {
            list
        }
        try {
            // ArrayList.remove drops only the first matching entry. If the value is absent, the
            // list is written back unchanged.
            list.remove(value)
        } catch (e: Exception) {
        }
        mmkv.encode("search_history", GsonUtils.toJson(list))
    }

    fun getSearcheHistory(): ArrayList<String> {
        val jsonString = mmkv.decodeString("search_history")
        val list = GsonUtils.fromJson<ArrayList<String>>(
            jsonString,
            object : TypeToken<ArrayList<String>>() {}.type
        )
        // Callers always get a list, which is empty when nothing is stored.
        return if (list == null || list.isEmpty()) {
            ArrayList()
        } else {
            list
        }
    }

    fun setLastChannel(channelInfo: ChannelEntity) {
        mmkv.encode("last_channel", channelInfo)
    }

    fun getLastChannel(): ChannelEntity? {
        // Returns null when no channel has been saved under last_channel.
        return mmkv.decodeParcelable("last_channel", ChannelEntity::class.java)
    }


    fun setLastChatMessage(data: ChatDataEntity) {
        mmkv.encode("last_chat_message", data)
    }

    fun getLastChatMessage(): ChatDataEntity? {
        return mmkv.decodeParcelable("last_chat_message", ChatDataEntity::class.java)
    }
}
