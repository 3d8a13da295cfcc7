/*
 * Binds a system row announcing an author's arrival, showing the nickname, three spaces and a
 * fixed suffix. Nothing is written when the author is null.
 */
package com.ralrora.lib_im.adapter.holder

import android.view.View
import android.widget.TextView
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_im.R
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity

class VoiceSystemInMessageHolder(itemView: View) : BaseHolder(itemView) {

    fun onBind(currentData: ChannelMessageDataEntity) {
        currentData.author?.let {
            itemView.findViewById<TextView>(R.id.community_item_system_in_txt).text =
                (it.nickname ?: "") + "   加入了社区"
        }
    }
}
