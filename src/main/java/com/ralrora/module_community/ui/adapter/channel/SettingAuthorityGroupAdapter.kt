/*
 * Lists ChannelSettingsServer entries in a RecyclerView, showing each description in that entry's
 * own text color. Rows are inflated through holderCreateView, and binding reads the entry with
 * getItem and styles one TextView.
 */
package com.ralrora.module_community.ui.adapter.channel

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.community.model.entity.ChannelSettingsServer
import com.ralrora.module_community.R

/**
 * description 频道身份组
 */
class SettingAuthorityGroupAdapter :
    BaseAdapter<BaseHolder, ChannelSettingsServer>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(
            holderCreateView(
                this,
                parent, R.layout.community_item_channel_setting_authority_group
            )
        )
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.channel_setting_group).apply {
            // toString turns the description into text even when it is not a String, and a null
            // description becomes "null".
            text = data.description.toString()
            // A null color falls back to grey #A9B2BD. A non-null value must be a format
            // Color.parseColor accepts, such as "#RRGGBB", or the call throws
            // IllegalArgumentException.
            setTextColor(Color.parseColor(data.color ?: "#A9B2BD"))
        }
    }
}
