/*
 * Binds only the time line of this call notice; any text in the message view comes from the
 * layout, and mUserBean is not used.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import android.widget.TextView
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.module_message.R

class SystemVoiceOutMessageHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(currentData: ChannelMessageDataEntity, mUserBean: LoginUserBean, mUnReadMessage: String?) {

        // Only the row whose id equals mUnReadMessage shows the divider text; all others show a
        // relative time from create_datetime.
        if (currentData._id == mUnReadMessage) {
            itemView.findViewById<TextView>(R.id.item_user_message_time).text = "——   新消息  ——"
        } else {
            itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
        }
    }
}
