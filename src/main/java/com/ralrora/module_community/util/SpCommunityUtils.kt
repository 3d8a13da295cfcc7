/*
 * Keeps community navigation state in an MMKV store with the ID "community". It holds the current
 * channel and server as Parcelables and the current channel's permission set. Scroll position,
 * offset and create time are stored per channel, under a fixed prefix joined to the channel id.
 * The last-viewed channel and a first-entry flag are stored per server, and recently viewed
 * servers as a set of JSON strings. Reads fall back to -1 for positions, true for first entry, and
 * null or an empty list when nothing is stored.
 */
package com.ralrora.module_community.util

import com.blankj.utilcode.util.GsonUtils
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.tencent.mmkv.MMKV

object SpCommunityUtils {
    private const val EXTRA_CURRENT_CHANNEL = "current_channel"
    private const val EXTRA_CURRENT_SERVICE = "current_service"
    private const val EXTRA_CURRENT_CHANNEL_PERMISSION = "current_channel_permission"
    private const val EXTRA_CURRENT_CHANNEL_ACK = "current_channel_ACK"


    /**
     * The store is opened once, when the object is first accessed, and every method here shares
     * it.
     */
    private val mmkv = MMKV.mmkvWithID("community")


    /**
     * 设置当前的Channel
     */
    fun setCurrentChannel(channelEntity: ChannelEntity) {
        mmkv.encode(EXTRA_CURRENT_CHANNEL, channelEntity)
    }

    /**
     * 获取当前的Channel
     */
    fun getCurrentChannel(): ChannelEntity? {
        // Returns null when no channel has been stored.
        return mmkv.decodeParcelable(EXTRA_CURRENT_CHANNEL,ChannelEntity::class.java)
    }

    /**
     * 设置当前的Server
     */
    fun setCurrentServer(data: CommunityServerDetailBean) {
        mmkv.encode(EXTRA_CURRENT_SERVICE, data)
    }

    /**
     * 获取当前的Server
     */
    fun getCurrentServer(): CommunityServerDetailBean? {
        return mmkv.decodeParcelable(EXTRA_CURRENT_SERVICE,CommunityServerDetailBean::class.java)
    }

    fun setCurrentChannelPermission(data: HashSet<String>) {
        mmkv.encode(EXTRA_CURRENT_CHANNEL_PERMISSION, data)
    }

    fun getCurrentChannelPermission(): Set<String>? {
        // Returns null when no permission set has been stored.
        return mmkv.decodeStringSet(EXTRA_CURRENT_CHANNEL_PERMISSION)
    }

    fun saveFirstPosition(position: Int, channelId: String) {
        mmkv.encode("last_message_community_first_position" + channelId, position)
    }

    fun getFirstPosition(channelId: String?): Int {
        // Returns -1 when nothing is saved. A null channelId is concatenated as the text "null" in
        // the key.
        return mmkv.decodeInt("last_message_community_first_position" + channelId, -1)
    }
    fun saveLastPositionCreateTime(create_time: String?, channelId: String) {
        mmkv.encode("last_message_community_create_time" + channelId, create_time)
    }

    fun getLastPositionCreateTime(channelId: String): String? {
        return mmkv.decodeString("last_message_community_create_time" + channelId)
    }

    fun savelastOffset(lastOffset: Int, channelId: String) {
        mmkv.encode("last_message_community_lastOffset" + channelId, lastOffset)
    }

    fun getLastPositionOffset(channelId: String?): Int {
        // Returns -1 when nothing is saved. Same key rule as getFirstPosition.
        return mmkv.decodeInt("last_message_community_lastOffset" + channelId, -1)
    }


    /**
     * 保存当前频道的一些信息，使用服务Id存储
     */
    /********************* 频道阅读的保存 ***************************/
    fun saveServiceCurrent(serverId: String, _id: ChannelEntity) {
        // Keyed by server, so each server remembers its own last channel.
        mmkv.encode("server_current_channel_" + serverId, _id)
    }

    fun getSaveServiceCurrentChannel(serverId: String): ChannelEntity? {
        return mmkv.decodeParcelable("server_current_channel_" + serverId,ChannelEntity::class.java)
    }

    /****************** 区分是否是第一次进入 *********************/

    fun saveFirstService(mServerId: String) {//不是第一次进入
        mmkv.encode("first_into_" + mServerId, false)
    }

    /**
     * Reads true until saveFirstService has stored false for that server. The flag is per server,
     * not per channel.
     */
    fun getFirstService(mServerId: String): Boolean {
        //获取是否第一次进入，进入过不区分ChannelId
        return mmkv.decodeBool("first_into_" + mServerId, true)
    }

    /************************最近查看的************************/


    fun saveRecentlyViewed(bean: CommunityServerDetailBean) {
        // The set drops only byte-identical JSON, so the same server with changed fields is added
        // as another entry. Nothing here caps the set's size.
        val stringSet = mmkv.decodeStringSet("recently_list") as HashSet<String>? ?: HashSet<String>()
        stringSet.add(GsonUtils.toJson(bean))
        mmkv.encode("recently_list", stringSet)
    }

    fun getRecentlyViewed(): ArrayList<CommunityServerDetailBean> {
        // The returned order follows the set's iteration order, not the viewing order.
        val mutableSetOf = mmkv.decodeStringSet("recently_list")
        val arrayListOf = arrayListOf<CommunityServerDetailBean>()
        mutableSetOf?.let {
            it.forEach {
                // Entries that fail to parse are skipped silently.
                try {
                    arrayListOf.add(GsonUtils.fromJson(it, CommunityServerDetailBean::class.java))

                } catch (e: Exception) {

                }
            }
        }
        return arrayListOf
    }


}
