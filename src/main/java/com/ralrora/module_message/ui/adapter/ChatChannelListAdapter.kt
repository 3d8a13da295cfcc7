/*
 * Shows a list of voice channel entries with a single row layout, filling each row's nickname text
 * view from its entry.
 */
package com.ralrora.module_message.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.im.model.bean.VoiceChannelEntity
import com.ralrora.module_message.R

class ChatChannelListAdapter : BaseAdapter<BaseHolder, VoiceChannelEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.message_item_voice_channel_list))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // The base binding runs first. If the item is null, the recycled row keeps whatever
        // nickname it last showed.
        super.onBindViewHolder(holder, position)
        val bean = getItem(position)
        bean?.let {
            holder.itemView.findViewById<TextView>(R.id.txt_nickname).apply {
                text = it.nickname
            }
        }
    }
}
