/*
 * Fills one conversation row from a ChatDataEntity, covering the header picture, name, online
 * status, voice and mute icons, pin background, time, last-message preview and unread badge. A
 * channel_type of 4 marks a private chat, which takes its name, picture and status from the
 * friend; every other type is handled as a group channel. Names always pass through
 * mRemarkListHelper, so a private name and a group preview's sender both go through the same
 * lookup.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.module_message.R

/**
 * One row of the conversation list. bindData draws the whole row; bindDataNoneHeader leaves the
 * header image alone and redraws the rest, for the partial updates (unread count, last message,
 * mute, pin, voice) that the list sends as payloads.
 */
class ChatItemHolder(itemView: View) : BaseHolder(itemView) {

    fun bindData(data: ChatDataEntity) {
        val header = itemView.findViewById<HeaderView>(R.id.item_chat_header)
        // Missing friend fields become empty strings, so the header call is still made for a
        // private chat with no friend data.
        if (data.channel_type == 4) {
            // 单聊：好友头像
            header.setMessageUrl(data.friend?.avatar ?: "", data.friend?._id ?: "")
        } else if (!data.icon.isNullOrEmpty()) {
            header.loadIcon(data.icon ?: "")
        } else {
            // 群聊默认头像按 id 的最后一位挑选
            header.setMessageUrl(mHeaderArray[lastDigit(data._id)])
        }
        // Both the full bind and the payload bind run the same code for everything below the
        // header.
        bindDataNoneHeader(data)
    }

    fun bindDataNoneHeader(data: ChatDataEntity) {
        val isPrivate = data.channel_type == 4

        itemView.findViewById<TextView>(R.id.item_chat_name).text =
            if (isPrivate) {
                mRemarkListHelper.getRemarkName(data.friend?._id, data.friend?.nickname)
            } else {
                data.channel_name
            }

        val status = itemView.findViewById<RCImageView>(R.id.item_chat_status)
        // The icon shows only for private chats with a known online_status. Code "1" picks the
        // computer-online icon, "3" picks icon_distrub and "4" picks phone-online; any other code,
        // such as "2", shows the offline icon.
        if (isPrivate && data.friend?.online_status != null) {
            status.visibility = View.VISIBLE
            status.setImageResource(
                when (data.friend?.online_status) {
                    "1" -> R.mipmap.icon_friend_info_computer_online
                    "3" -> R.mipmap.icon_distrub
                    "4" -> R.mipmap.icon_friend_info_phone_online
                    else -> R.mipmap.icon_offline
                }
            )
        } else {
            // Every view is set on both branches because holders are recycled, and a row could
            // otherwise keep the icon, badge or background of the chat it showed before.
            status.visibility = View.GONE
        }

        itemView.findViewById<ImageView>(R.id.item_chat_voice).visibility =
            if (data.is_voice) View.VISIBLE else View.GONE
        itemView.findViewById<ImageView>(R.id.item_chat_mute).visibility =
            if (data.is_mute == "1") View.VISIBLE else View.GONE

        // 置顶的会话用浅一点的底色
        itemView.setBackgroundResource(
            if (data.top == "1") R.color.theme_color_new else R.color.theme_color
        )

        // A chat with no messages yet falls back to create_datetime. If both times are null or
        // empty, the time text is blank.
        val time = if (data.last_message_time.isNullOrEmpty()) data.create_datetime else data.last_message_time
        itemView.findViewById<TextView>(R.id.item_chat_time).text =
            if (time.isNullOrEmpty()) "" else TimeUtils.getFriendlyTimeSpanByNow(time)

        itemView.findViewById<TextView>(R.id.item_chat_content).text = lastMessageText(data)

        val unread = itemView.findViewById<TextView>(R.id.item_chat_unread)
        // The badge caps at 99: a count of 150 shows "99+", 7 shows "7", and zero or less hides
        // the badge.
        if (data.unReadCount > 0) {
            unread.visibility = View.VISIBLE
            unread.text = if (data.unReadCount > 99) "99+" else data.unReadCount.toString()
        } else {
            unread.visibility = View.GONE
        }
    }

    /**
     * Text "0" shows its content, image "1" shows [图片], anything else a system message; in a
     * group the sender's name comes first.
     */
    private fun lastMessageText(data: ChatDataEntity): String {
        // With no last message, the preview is empty and no sender prefix is added.
        val message = data.message_last ?: return ""
        val content = when (message.type) {
            "0" -> message.content ?: ""
            "1" -> "[图片]"
            else -> "系统消息"
        }
        val author = message.author
        // The sender prefix is added only in groups and only for text or image messages. If
        // mRemarkListHelper gives Bob for the sender, an image reads "Bob:[图片]"; a null name
        // leaves just ":[图片]".
        return if (data.channel_type != 4 && author != null && (message.type == "0" || message.type == "1")) {
            "${mRemarkListHelper.getRemarkName(author._id, author.nickname) ?: ""}:$content"
        } else {
            content
        }
    }

    /**
     * Turns the id's last character into an index from 0 to 9, so it always stays inside
     * mHeaderArray. An id ending in '7' picks icon_group_header_8, while an empty id or one ending
     * in 'f' picks index 0.
     */
    private fun lastDigit(id: String): Int {
        val last = id.lastOrNull() ?: return 0
        return if (last.isDigit()) last - '0' else 0
    }

    /**
     * Exactly ten entries, one per possible digit from lastDigit.
     */
    private val mHeaderArray = arrayOf(
        R.mipmap.icon_group_header_1,
        R.mipmap.icon_group_header_2,
        R.mipmap.icon_group_header_3,
        R.mipmap.icon_group_header_4,
        R.mipmap.icon_group_header_5,
        R.mipmap.icon_group_header_6,
        R.mipmap.icon_group_header_7,
        R.mipmap.icon_group_header_8,
        R.mipmap.icon_group_header_9,
        R.mipmap.icon_group_header_10
    )
}
