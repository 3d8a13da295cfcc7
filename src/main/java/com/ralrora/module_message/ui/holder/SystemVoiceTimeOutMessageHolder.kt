/*
 * Renders an unanswered voice-invite notice. The wording depends on whether the logged-in user
 * sent the invite, and the time line shows a divider or a relative time.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import android.widget.TextView
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.module_message.R

class SystemVoiceTimeOutMessageHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(currentData: ChannelMessageDataEntity, mUserBean: LoginUserBean, mUnReadMessage: String?) {

        // When the author id equals vip_id, the current user made the call and the other side did
        // not answer. Otherwise the current user missed an incoming invite. A null author only
        // matches a null vip_id.
        if (currentData.author?._id == mUserBean.vip_id) {
            //一句话表示 对语音未接
            itemView.findViewById<TextView>(R.id.message_item_system_in_txt).text =
                "对方未接听您的语音邀请"
        } else {
            //一句话表示 对语音的漏接
            itemView.findViewById<TextView>(R.id.message_item_system_in_txt).text =
                "您错过了一个语音邀请"
        }
        // Only the message whose id matches mUnReadMessage gets the new-message divider in place
        // of its timestamp.
        if (currentData._id == mUnReadMessage) {
            itemView.findViewById<TextView>(R.id.item_user_message_time).text = "——   新消息  ——"
        } else {
            itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
        }
    }
}
