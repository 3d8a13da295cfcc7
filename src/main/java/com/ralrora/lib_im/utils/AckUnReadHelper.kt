package com.ralrora.lib_im.utils

import android.content.Context
import android.content.Intent
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.im.model.bean.Ack
import org.greenrobot.eventbus.EventBus

/**
 * One shared store of the unread counts, by channel id: bound from the server's acks, raised by
 * new messages from the socket or a push, shown as the number on the launcher icon.
 */
class AckUnReadHelper {

    /**
     * The server's ack of each channel (unread count, last message), by channel id; null until
     * bound.
     */
    var ackMap: HashMap<String, Ack>? = null

    /**
     * The chat open on screen: its new messages are read as they come, so they add no unread.
     */
    var currentChannelId: String? = null

    /**
     * Posted after the unread counts were cleared, so the lists count them again.
     */
    class ClearUnRead

    companion object {
        // Not named instance: its getter would clash with getInstance() on the JVM.
        private val helper: AckUnReadHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AckUnReadHelper() }
        fun getInstance(): AckUnReadHelper = helper
    }

    /**
     * Replaces the counts with the server's acks and updates the icon number.
     */
    fun bindAckUnReadValue(acks: HashMap<String, Ack>) {
        ackMap = acks
        showBadgeNumber()
    }

    /**
     * Counts one more unread message in the channel, unless that chat is open; the message, when
     * given, becomes the channel's last one.
     */
    fun addChannelUnRead(
        channelId: String,
        messageId: String?,
        serverId: String?,
        message: ChannelMessageDataEntity?
    ) {
        if (channelId.isEmpty() || channelId == currentChannelId) {
            return
        }
        val map = ackMap ?: HashMap<String, Ack>().also { ackMap = it }
        val ack = map[channelId]
        if (ack == null) {
            map[channelId] = Ack(
                ack_datetime = null,
                channel_id = channelId,
                last_message_id = messageId,
                unread_count = 1L,
                server_id = serverId,
                last_message = message
            )
        } else {
            ack.unread_count++
            if (messageId != null) ack.last_message_id = messageId
            if (message != null) ack.last_message = message
        }
    }

    /**
     * The same for a message that came as a push, then the icon number shows the new total.
     */
    fun addChannelUnReadReceiver(
        channelId: String?,
        messageId: String?,
        serverId: String?,
        message: ChannelMessageDataEntity?,
        context: Context
    ) {
        if (channelId.isNullOrEmpty()) {
            return
        }
        addChannelUnRead(channelId, messageId, serverId, message)
        showBadgeNumber(context)
    }

    /**
     * Drops every count (on logout), sets the icon number to 0 and tells the lists.
     */
    fun clearUnReadAll() {
        ackMap = null
        showBadgeNumber()
        EventBus.getDefault().post(ClearUnRead())
    }

    /**
     * Shows the total unread count on the launcher icon, through the launchers' badge broadcast.
     */
    fun showBadgeNumber(context: Context = BaseApplication.context) {
        val total = ackMap?.values?.sumOf { it.unread_count } ?: 0L
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        context.sendBroadcast(Intent("android.intent.action.BADGE_COUNT_UPDATE").apply {
            putExtra("badge_count", total.toInt())
            putExtra("badge_count_package_name", launcher.packageName)
            putExtra("badge_count_class_name", launcher.className)
        })
    }
}
