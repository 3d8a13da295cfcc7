package com.ralrora.module_community.ui.holder

import android.view.View
import com.ralrora.module_community.R

/**
 * 频道详情页动态频道的Holder: the channel's name, its unread count,
 * and the selected and drag-state looks.
 */
class DetailChannelDynamicHolder(itemView: View) : DetailChannelItemHolder(
    itemView, R.id.tv_item_detail_dynamic_channel_name, R.id.tv_item_detail_channel_dynamic_unread,
    R.id.tv_detail_channel_dynamic_mark, R.id.cl_detail_channel_dynamic_container, R.id.community_detail_channel_dynamic_drag
)
