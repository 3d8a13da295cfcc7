/*
 * Shows a fixed notice that the voice call was answered on another device, whoever the author is;
 * mUserBean is not read. The time line follows the same rule as the other call holders.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import android.widget.TextView
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.module_message.R

class SystemRejectOtherMessageHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(currentData: ChannelMessageDataEntity, mUserBean: LoginUserBean, mUnReadMessage: String?) {
        itemView.findViewById<TextView>(R.id.message_item_system_in_txt).text =
            "语音已在其他设备接听"
        // The row whose id equals mUnReadMessage shows the new-message divider. Every other row
        // shows a relative time from create_datetime.
        if (currentData._id == mUnReadMessage) {
            itemView.findViewById<TextView>(R.id.item_user_message_time).text = "——   新消息  ——"
        } else {
            itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
        }
    }
}
