/*
 * Holder for text-channel rows. It gives DetailChannelItemHolder its layout's view ids and, in
 * onBindChannel, shows the lock icon only when channel_pwd is non-empty. It sets GONE otherwise,
 * so a recycled row never keeps another channel's lock.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import android.widget.ImageView
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.R

/**
 * 频道详情页文本频道的Holder: the channel's name, a lock when it has a password, its unread count,
 * and the selected and drag-state looks.
 */
class DetailChannelTextHolder(itemView: View) : DetailChannelItemHolder(
    itemView, R.id.tv_item_detail_text_channel_name, R.id.tv_item_detail_channel_text_unread,
    R.id.tv_detail_channel_text_mark, R.id.cl_detail_channel_text_container, R.id.community_detail_channel_text_drag
) {
    override fun onBindChannel(treeChannelItem: TreeChannelItem) {
        itemView.findViewById<ImageView>(R.id.iv_item_detail_channel_text_lock).visibility =
            if (treeChannelItem.channel.channel_pwd.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
