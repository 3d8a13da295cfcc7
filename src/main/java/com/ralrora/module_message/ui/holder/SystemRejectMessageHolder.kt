/*
 * Renders a declined voice-invite notice whose wording depends on who declined. Its time line
 * shows either a new-message divider or a relative time.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import android.widget.TextView
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.module_message.R

class SystemRejectMessageHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(currentData: ChannelMessageDataEntity, mUserBean: LoginUserBean, mUnReadMessage: String?) {

        // The author id is compared with the logged-in user's vip_id. A match means the current
        // user declined; otherwise the other side did. A null author gives null, which matches
        // only if vip_id is also null.
        if (currentData.author?._id == mUserBean.vip_id) {
            //一句话表示 对语音的拒绝
            itemView.findViewById<TextView>(R.id.message_item_system_in_txt).text =
                "您拒绝了对方的语音邀请"
        } else {
            //一句话表示 对语音的拒绝
            itemView.findViewById<TextView>(R.id.message_item_system_in_txt).text =
                "对方拒绝了您的语音邀请"
        }
        // Only the message whose id equals mUnReadMessage gets the divider in place of its
        // timestamp. When mUnReadMessage is null, no message with a non-null id matches.
        if (currentData._id == mUnReadMessage) {
            itemView.findViewById<TextView>(R.id.item_user_message_time).text = "——   新消息  ——"
        } else {
            itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
        }
    }
}
