/*
 * Lists ChannelSettingsMember entries in a RecyclerView, each drawn by a ContactItemView. Rows are
 * inflated through holderCreateView. Binding reads the entry with getItem and passes avatar, id,
 * nickname and mark to the view.
 */
package com.ralrora.module_community.ui.adapter.channel

import android.view.ViewGroup

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.ContactItemView
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.community.model.entity.ChannelSettingsMember
import com.ralrora.module_community.R

/**
 * description 频道成员
 */
class SettingAuthorityMemberAdapter :
    BaseAdapter<BaseHolder, ChannelSettingsMember>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(
            holderCreateView(
                this,
                parent, R.layout.community_item_channel_setting_authority_member
            )
        )
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getItem(position)
        holder.itemView.findViewById<ContactItemView>(R.id.channel_setting_member).apply {
            // A null avatar, nickname or mark is passed as an empty string, so the view never
            // receives null text. The id is always passed as text through toString.
            setHeader(data.avatar ?: "", data._id.toString())
            setContentText(data.nickname ?: "")
            setSubtitle(data.mark ?: "")
        }
    }
}
