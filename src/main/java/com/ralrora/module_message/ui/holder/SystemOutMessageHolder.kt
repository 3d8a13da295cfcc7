/*
 * Shows that a member left the group, using the author's nickname and a relative time built from
 * create_datetime by the blankj TimeUtils. Both texts are set only when author is non-null;
 * otherwise neither view is updated.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.module_message.R

class SystemOutMessageHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(currentData: ChannelMessageDataEntity) {
        currentData.author?.run {
            itemView.findViewById<TextView>(R.id.message_item_system_out_txt).text =
                "$nickname   退出群聊"
            itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
        }
    }
}
