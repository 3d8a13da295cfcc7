/*
 * Shows a mute notice: onBind writes the muted vips' remark names, the author's nickname and the
 * mute span into one TextView, and changes nothing when author is null.
 */
package com.ralrora.module_community.ui.holder.message

import android.view.View
import android.widget.TextView

import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.module_community.R

class MuteInMessageHolder(itemView: View) : BaseHolder(itemView) {

    fun onBind(currentData: ChannelMessageDataEntity) {
        currentData.author?.let {
            val builder = StringBuilder()
            currentData.vips?.let {
                for (i in it) {
                    builder.append(mRemarkListHelper.getRemarkName(i._id, i.nickname) + " ")
                }
            }
            // ban_time is multiplied by 1000 before formatting, and a null ban_time gives 0, so 90
            // becomes 90000; each vip name ends with a space.
            itemView.findViewById<TextView>(R.id.community_item_system_out_txt).text =
                    "${builder.toString()} 被 ${it.nickname}禁言${TimeUtils.millis2FitTimeSpan(currentData.ban_time?.times(1000)
                            ?: 0,4)}"
        }

    }
}
