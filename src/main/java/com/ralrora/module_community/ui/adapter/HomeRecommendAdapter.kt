/*
 * Shows recommended entries as rows that reuse MineHolder with the recently-viewed layout, drawing
 * only each entry's banner image.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.holder.MineHolder

class HomeRecommendAdapter : BaseAdapter<MineHolder,RecommendEntity>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineHolder {
        // There is one row type for all items, so viewType is ignored.
        return MineHolder(holderCreateView(parent, R.layout.community_item_recently_view))
    }

    override fun onBindViewHolder(holder: MineHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        var bean = getItem(position)

        // A null banner is passed as an empty string; no other field of the entry is shown.
        ImageLoader.loadBanner(holder.mContext,bean.banner?:"",holder.itemView.findViewById<RCImageView>(R.id.item_mine_rc_iv_bg))


    }
}
