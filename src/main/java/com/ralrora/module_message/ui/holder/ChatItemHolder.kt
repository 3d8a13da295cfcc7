package com.ralrora.module_message.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.module_message.R

/**
 * 消息列表的一行会话：头像、名称、最后一条消息、时间、未读数和免打扰。
 */
class ChatItemHolder(itemView: View) : BaseHolder(itemView) {

    private val mHeaderArray = arrayOf(
        R.mipmap.icon_group_header_1, R.mipmap.icon_group_header_2, R.mipmap.icon_group_header_3, R.mipmap.icon_group_header_4, R.mipmap.icon_group_header_5,
        R.mipmap.icon_group_header_6, R.mipmap.icon_group_header_7, R.mipmap.icon_group_header_8, R.mipmap.icon_group_header_9, R.mipmap.icon_group_header_10
    )

    fun bindData(data: ChatDataEntity) {
        val header = itemView.findViewById<HeaderView>(R.id.item_chat_header)
        if (data.channel_type == 4) {
            header.setMessageUrl(data.friend?.avatar ?: "", data.friend?._id ?: "")
        } else {
            // 群聊的默认头像按 id 的最后一位选
            val index = data._id.lastOrNull()?.toString()?.toIntOrNull() ?: 0
            header.setMessageUrl(mHeaderArray[index])
            if (!data.icon.isNullOrEmpty()) {
                header.loadIcon(data.icon ?: "")
            }
        }
        bindDataNoneHeader(data)
    }

    fun bindDataNoneHeader(data: ChatDataEntity) {
        itemView.findViewById<TextView>(R.id.item_chat_txt_name).text =
            if (data.channel_type == 4) {
                mRemarkListHelper.getRemarkName(data.friend?._id, data.friend?.nickname) ?: data.channel_name
            } else {
                data.channel_name
            }
        val last = data.message_last
        itemView.findViewById<TextView>(R.id.item_chat_txt_content).text = when {
            last == null -> ""
            !last.attachments?.path.isNullOrEmpty() || !last.attachments?.localUri.isNullOrEmpty() -> "[图片]"
            last.type == "0" || last.type == "1" || last.type.isNullOrEmpty() -> last.content ?: ""
            else -> "系统消息"
        }
        itemView.findViewById<TextView>(R.id.item_chat_txt_time).text =
            TimeUtils.getFriendlyTimeSpanByNow(data.last_message_time ?: last?.create_datetime ?: data.create_datetime)
        itemView.findViewById<TextView>(R.id.item_chat_txt_unread).apply {
            if (data.unReadCount > 0) {
                visibility = View.VISIBLE
                text = if (data.unReadCount > 99) "99+" else data.unReadCount.toString()
            } else {
                visibility = View.GONE
            }
        }
        itemView.findViewById<ImageView>(R.id.item_chat_img_mute).visibility =
            if (data.is_mute == "1") View.VISIBLE else View.GONE
        itemView.isSelected = data.top == "1"
    }
}
