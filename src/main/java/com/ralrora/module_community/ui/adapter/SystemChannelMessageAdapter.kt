/*
 * Lists ChannelEntity items in a RecyclerView, showing each channel's name and an icon when the
 * entry is marked as a system channel. onCreateViewHolder inflates the row layout through
 * holderCreateView, and onBindViewHolder passes the entry at that position to the holder's onBind,
 * which writes the views.
 */
package com.ralrora.module_community.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.module_community.R

/**
 * description 系统信息提示的频道列表
 */
class SystemChannelMessageAdapter :
    BaseAdapter<SystemChannelMessageAdapter.SystemChannelHolder, ChannelEntity>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SystemChannelHolder {
        return SystemChannelHolder(
            holderCreateView(
                this,
                parent,
                R.layout.community_item_setting_system_channel
            )
        )
    }

    override fun onBindViewHolder(holder: SystemChannelHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The base class's binding runs first, and then this row's content is written from mData.
        holder.onBind(mData[position])
    }

    class SystemChannelHolder(itemView: View) : BaseHolder(itemView) {
        /**
         * A null entry leaves the row's views as they were.
         */
        fun onBind(channelEntity: ChannelEntity?) {
            channelEntity?.also {
                itemView.findViewById<TextView>(R.id.community_item_system_channel_txt_name).text =
                    channelEntity.channel_name

                // GONE rather than INVISIBLE, so rows without the flag leave no empty gap where
                // the icon would be.
                itemView.findViewById<ImageView>(R.id.community_item_system_channel_img_selected).visibility =
                    if (channelEntity.is_sysstem_channel) View.VISIBLE else View.GONE
            }
        }
    }

}
