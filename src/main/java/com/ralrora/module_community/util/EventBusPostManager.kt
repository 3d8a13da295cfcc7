/*
 * Sends community events through the default EventBus instance, which delivers each one to
 * subscribers by its type. Server and channel beans and clear-unread events are posted as they
 * are. Create-channel, join and quit events are built here from the ids passed in.
 */
package com.ralrora.module_community.util

import com.ralrora.lib_im.CreateChannelEvent
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.im.event.QuitCommunityEvent
import com.ralrora.module_community.event.ClearUnReadEvent
import com.ralrora.module_community.event.CommunityHomeMineUpdateEvent
import org.greenrobot.eventbus.EventBus

/**
 * 管理使用EventBus时的事件推送
 */
object EventBusPostManager {

    private fun eventBus() = EventBus.getDefault()

    /**
     * 发送Server切换的事件
     */
    fun postServer(mServer: CommunityServerDetailBean) {
        eventBus().post(mServer)
    }

    /**
     * 发送Channel切换的事件
     */
    fun postChannel(channel: ChannelEntity) {
        eventBus().post(channel)
    }

    /**
     * 发送未读信息清空的事件
     */
    fun postUnReadClear(data: ClearUnReadEvent) {
        eventBus().post(data)
    }

    fun postCreateChannel(serviceId: String, id: String) {
        // The second CreateChannelEvent constructor argument is always 0 from this method.
        eventBus().post(CreateChannelEvent(serviceId,0,id))

    }
    /**
     * 发送加入社区的事件
     */
    fun postMineCommunityUpdate(code: String, serverId: String?) {
        // EventBus.getDefault() returns the same instance that eventBus() returns, so subscribers
        // see this post like the others.
        EventBus.getDefault().post(CommunityHomeMineUpdateEvent(code, serverId))
    }
    /**
     * 发送退出社区的事件
     */
    fun postQuitCommunit(code: String, serverId: String?) {
        EventBus.getDefault().post(QuitCommunityEvent(code, serverId))
    }

}
