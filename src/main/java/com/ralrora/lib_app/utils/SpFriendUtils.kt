package com.ralrora.lib_app.utils

import com.tencent.mmkv.MMKV

object SpFriendUtils {

    private val mmkv = MMKV.mmkvWithID("friend")


    fun clearUnHandleNewFriend() {
        // Resets the int count stored under the same key as saveFriendCount.
        mmkv.encode("un_handle_new_friend", 0)
    }

    /**
     * Read-modify-write with no locking, so concurrent calls can lose an increment.
     */
    fun addUnHandleNewFriend(size: Int): Int {
        saveFriendCount(getNewFriendCount() + size)
        return getNewFriendCount()
    }

    fun saveFriendCount(size: Int) {
        mmkv.encode("un_handle_new_friend", size)
    }

    fun getNewFriendCount(): Int {
        return mmkv.decodeInt("un_handle_new_friend", 0)
    }

    /**
     * Keeps the ids in a string set under a key of their own, so the int count stays as it is;
     * the return value is the set size, not the int count.
     */
    fun removeUnHandleNewFriend(id: String): Int {
        val list = mmkv.decodeStringSet("un_handle_new_friend_ids", HashSet<String>())
        if (list.contains(id)) {
            list.remove(id)
        }
        mmkv.encode("un_handle_new_friend_ids", list)
        return list.size
    }

}
