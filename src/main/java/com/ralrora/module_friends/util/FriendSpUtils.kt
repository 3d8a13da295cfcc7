/*
 * Caches the friend group list and the new-friend list in the MMKV store "friend", each as one
 * JSON string under its own key. Each setter overwrites the whole stored list, and the matching
 * getter parses it back with Gson.
 */
package com.ralrora.module_friends.util

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.ralrora.lib_model.friend.model.bean.FriendNewEntity
import com.ralrora.lib_model.friend.model.bean.GroupListEntity
import com.tencent.mmkv.MMKV

object FriendSpUtils {

    private val mmkv = MMKV.mmkvWithID("friend")

    //朋友分组信息
    fun setGroupList(data: ArrayList<GroupListEntity>) {
        val value = GsonUtils.toJson(data)
        mmkv.encode("group_list", value)
    }

    fun getGroupList(): ArrayList<GroupListEntity>? {
        val cacheList = mmkv.decodeString("group_list")
        val list = GsonUtils.fromJson<ArrayList<GroupListEntity>>(
            cacheList, GroupListListType().type
        )
        return list
    }

    //新的朋友
    fun setFriendNewList(mData: List<FriendNewEntity>) {
        val value = GsonUtils.toJson(mData)
        mmkv.encode("friend_new_list", value)
    }

    fun getFriendNew(): ArrayList<FriendNewEntity>? {
        val cacheList = mmkv.decodeString("friend_new_list")
        val list = GsonUtils.fromJson<ArrayList<FriendNewEntity>>(
            cacheList, FriendNewListType().type
        )
        return list
    }

    /**
     * TypeToken subclasses keep the generic element type at runtime, so Gson builds entity objects
     * rather than maps.
     */
    private class FriendNewListType : TypeToken<List<FriendNewEntity>>()

    private class GroupListListType : TypeToken<List<GroupListEntity>>()
}
