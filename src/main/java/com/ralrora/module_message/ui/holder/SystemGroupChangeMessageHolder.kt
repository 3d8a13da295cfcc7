/*
 * Renders a group-rename notice. It shows the author's remark name, looked up from the author id
 * and nickname through mRemarkListHelper, followed by the new channel_name. When attributes is
 * null, nothing is written and the row keeps its existing text.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import android.widget.TextView
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.module_message.R

class SystemGroupChangeMessageHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(currentData: ChannelMessageDataEntity) {
        currentData.attributes?.run {
            itemView.findViewById<TextView>(R.id.line_content).text =
                "${mRemarkListHelper.getRemarkName(currentData.author?._id, currentData.author?.nickname)}  将群昵称修改为${channel_name}"
        }
    }
}
