/*
 * Shows an unmute notice: onBind writes each vip's remark name, then the author's nickname, into
 * one TextView; a null author leaves the old text.
 */
package com.ralrora.module_community.ui.holder.message

import android.view.View
import android.widget.TextView

import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.module_community.R

class MuteOutMessageHolder(itemView: View) : BaseHolder(itemView) {

    fun onBind(currentData: ChannelMessageDataEntity) {
        currentData.author?.let {
            val builder = StringBuilder()
            currentData.vips?.let {
                for (i in it) {
                    // Each name comes from getRemarkName with the vip's _id and nickname and is
                    // followed by a space; null vips leave the list empty.
                    builder.append(mRemarkListHelper.getRemarkName(i._id, i.nickname) + " ")
                }
            }
            itemView.findViewById<TextView>(R.id.community_item_system_out_txt).text =
                "${builder.toString()} 被 ${it.nickname}取消禁言"
        }


    }
}
