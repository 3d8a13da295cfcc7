/*
 * Binds nothing. onBind accepts the same arguments as the other call-notice holders but leaves the
 * item view as inflated.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.user.LoginUserBean

class SystemRejectOtherGoneMessageHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(currentData: ChannelMessageDataEntity, mUserBean: LoginUserBean, mUnReadMessage: String?) {
    }
}
