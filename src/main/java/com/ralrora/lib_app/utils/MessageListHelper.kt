/*
 * Keeps one process-wide copy of the chat list and finds entries in it by server id or by friend
 * id.
 */
package com.ralrora.lib_app.utils

import com.ralrora.lib_model.message.model.bean.ChatDataEntity

class MessageListHelper {
    private val mChatMessageList: ArrayList<ChatDataEntity> = ArrayList()

    companion object {
        // Created under a lock on the first getInstance call; Java callers see the getter as
        // sharedInstance().
        private val instance: MessageListHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MessageListHelper() }
        @JvmName("sharedInstance") fun getInstance(): MessageListHelper = instance
    }

    fun bindChatMessageList(list: List<ChatDataEntity>) {
        // Clears, then copies, so the cache holds the list as it was at bind time; later changes
        // to the caller's list don't show here.
        mChatMessageList.clear()
        mChatMessageList.addAll(list)
    }

    fun containerMessageChat(serverId: String?): ChatDataEntity? {
        if (serverId.isNullOrEmpty()) return null
        // Linear scan that returns the first entry whose _id equals serverId, or null for a null
        // or empty id or no match.
        mChatMessageList.forEach {
            if (it._id == serverId) {
                return it
            }
        }
        return null
    }

    fun containerMessageVipChat(vipId: String?): ChatDataEntity? {
        if (vipId.isNullOrEmpty()) return null
        mChatMessageList.forEach {
            // Entries without a friend never match, since vipId is already known to be non-empty.
            if (it.friend?._id == vipId) {
                return it
            }
        }
        return null
    }
}
