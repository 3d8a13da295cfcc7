/*
 * Shows a join notice: onBind writes the author's nickname, empty when null, then three spaces and
 * the joined text; a null author leaves the TextView unchanged.
 */
package com.ralrora.module_community.ui.holder.message

import android.view.View
import android.widget.TextView

import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.module_community.R

class SystemInMessageHolder(itemView: View) : BaseHolder(itemView) {

    fun onBind(currentData: ChannelMessageDataEntity) {
        currentData.author?.let {
            itemView.findViewById<TextView>(R.id.community_item_system_in_txt).text =
                (it.nickname ?: "") + "   加入了社区"
        }

    }
}
