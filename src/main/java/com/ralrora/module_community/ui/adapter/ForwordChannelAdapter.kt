/*
 * Lists channel items in a single row layout and leaves all per-item drawing to the holder's
 * onBind.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.holder.ForwordChannelTextHolder

class ForwordChannelAdapter : BaseAdapter<ForwordChannelTextHolder, TreeChannelItem>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForwordChannelTextHolder {

        // Every row uses the same layout regardless of viewType.
        return ForwordChannelTextHolder(holderCreateView(parent, R.layout.community_item_forword_channel_text))
    }

    override fun onBindViewHolder(holder: ForwordChannelTextHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The item at this position is handed straight to the holder.
        holder.onBind(getItem(position))

    }
}
