/*
 * Answers whether the current user holds a named permission in a channel, using per-id permission
 * sets kept in one shared instance. bindChannelPermission must run before any check: it stores a
 * map keyed by channel ids and by the server id, after folding the server's set into every entry.
 * Each check grants at once when isOwner is "1". Otherwise it looks up the channel's set and falls
 * back to the server's set when the channel has no entry.
 */
package com.ralrora.lib_permission

import com.blankj.utilcode.util.LogUtils

class WeFunPermissionHelper {
    private var mServerPermission: HashMap<String, HashSet<String>>? = null

    /**
     * Keys are channel ids plus the server id itself; the map stays null until
     * bindChannelPermission runs, and every check reads it.
     */
    private var mChannelPermission: HashMap<String, HashSet<String>>? = null

    fun bindChannelPermission(
        channelPermission: HashMap<String, HashSet<String>>, serverId: String?
    ) {
        // Example: if server "s" maps to {talk} and channel "c" maps to {mute_member}, then after
        // this loop "c" holds both. The sets are changed in place, so the caller's map and sets
        // become the stored state.
        val serverSet = channelPermission[serverId]
        if (serverSet?.isNotEmpty() == true) {
            channelPermission.forEach {
                it.value?.addAll(serverSet)
            }
        }
        this.mChannelPermission = channelPermission
        channelPermission.forEach {
            LogUtils.e("权限1111", it.key, it.value.toString())

        }
    }

    fun setServiceChannelPermission(servicePermission: HashMap<String, HashSet<String>>) {
        this.mServerPermission = servicePermission
    }

    /**
     * 是否有At全部权限
     */
    fun hasChannelAitAllPermission(channelId: String, isOwner: String?, serverId: String?): Boolean {
        if (isCreator(isOwner)) {
            return true
        }
        // A channel that has an entry checks both the channel and the global @all names. Otherwise
        // only the global name in the server's entry counts, and a missing entry gives false.
        if (hashChannelPermission(channelId)) {
            return if (isNotEmpty(channelId)) {
                this.mChannelPermission!![channelId]!!.contains(PermissionConstants.PERMISSION_CHANNEL_AT_ALL) ||
                        this.mChannelPermission!![channelId]!!.contains(PermissionConstants.PERMISSION_ALLOW_AT_ALL)
            } else {
                false
            }
        } else {
            // Returns false if no permissions have been bound yet.
            val serverPermissions = this.mChannelPermission?.get(serverId)
            return serverPermissions?.contains(PermissionConstants.PERMISSION_ALLOW_AT_ALL) == true
        }
    }

    private fun hashChannelPermission(channelId: String): Boolean {
        return this.mChannelPermission?.containsKey(channelId) == true
    }

    /**
     * 得到某个频道的权限，优先渠道权限，若渠道无，则为服务器权限
     */
    fun hasChannelPermission(
        channelId: String, permissionName: String, isOwner: String?, serverId: String?
    ): Boolean {
        if (isCreator(isOwner)) {
            return true
        }
        // isNotEmpty guards each !! lookup, so a missing or null entry falls through instead of
        // throwing. A channel set that lacks the name returns false without reading the server
        // entry, which is already merged into it.
        return if (isNotEmpty(channelId)) {
            this.mChannelPermission!![channelId]!!.contains(permissionName)
        } else {
            if (isNotEmpty(serverId)) {
                this.mChannelPermission!![serverId]!!.contains(permissionName)
            } else {
                false
            }
        }
    }

    /**
     * 服务器管理员的总入口是否可见
     */
    fun hashServerManagerVisibility(channelId: String, is_owner: String?, serverId: String?): Boolean {
        return hasChannelPermission(channelId, PermissionConstants.PERMISSION_MANAGER_MEMBER, is_owner, serverId) || hasChannelPermission(
            channelId, PermissionConstants.PERMISSION_MEMBER_REMOVE, is_owner, serverId
        )

    }

    fun hashMarkPermission(channelId: String, is_owner: String?, serverId: String?): Boolean {
        return hasChannelPermission(channelId, PermissionConstants.PERMISSION_MARK_MESSAGE, is_owner, serverId) || hasChannelPermission(
            channelId, PermissionConstants.PERMISSION_CHANNEL_MARK_MESSAGE, is_owner, serverId
        )

    }

    fun hashDeleteMessagePermission(channelId: String, is_owner: String?, serverId: String?): Boolean {
        return hasChannelPermission(
            channelId, PermissionConstants.PERMISSION_CHANNEL_DELETE_MESSAGE, is_owner, serverId
        ) || hasChannelPermission(channelId, PermissionConstants.PERMISSION_DELETE_MESSAGE, is_owner, serverId)

    }

    /**
     * 是否有频道权限
     */
    fun hasChannelPermission(
        channelId: String,
        permissionName: String,
        isOwner: String?,
        serverId: String?,
        hasTrue: () -> Unit,
        none: () -> Unit
    ): Boolean {
        // Exactly one of hasTrue and none runs before the matching result is returned, in the same
        // channel-then-server order as the plain overload.
        if (isCreator(isOwner)) {
            hasTrue.invoke()
            return true
        }
        return if (isNotEmpty(channelId)) {
            if (this.mChannelPermission!![channelId]!!.contains(permissionName)) {
                hasTrue.invoke()
                true
            } else {
                none.invoke()
                false
            }
        } else if (isNotEmpty(serverId)) {
            if (this.mChannelPermission!![serverId]!!.contains(permissionName)) {
                hasTrue.invoke()
                true
            } else {
                none.invoke()
                false
            }
        } else {
            none.invoke()
            false
        }
    }


    /**
     * True when the map is bound and the id maps to a non-null set; an empty set still counts.
     */
    private fun isNotEmpty(channelId: String?): Boolean {
        return this.mChannelPermission != null && this.mChannelPermission!![channelId] != null
    }

    fun isCreator(isOwner: String?): Boolean {
        // Only the exact string "1" marks the creator; null, "", "0" or "true" all give false.
        if (isOwner.isNullOrEmpty()) {
            return false
        }
        return isOwner == "1"
    }

    companion object {
        /**
         * Built once on first access under a lock, so all callers of instance share the same bound
         * maps.
         */
        val instance: WeFunPermissionHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WeFunPermissionHelper()
        }
    }
}
