/*
 * Declares a message row holder for a ChannelMessageDataEntity; its onBind leaves the item view as
 * it is.
 */
package com.ralrora.module_community.ui.holder.message

import android.view.View

import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity

class DynamicMessageHolder(itemView: View) : BaseHolder(itemView) {

    fun onBind(currentData: ChannelMessageDataEntity) {
    }
}
