/*
 * Lists recommended communities one card per row. It inflates the same
 * community_item_recommend_view layout as RecommendAdapter and fills it through the shared
 * bindRecommend, so a change to that function changes both lists. Taps reach the caller only
 * through the item click callback of the base adapter.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.module_community.R

/**
 * 推荐社区列表: the recommended communities under the invite code field of the join screen, one
 * card a row; a tap opens the community (through the item click callback).
 */
class RecommendListAdapter : BaseAdapter<BaseHolder, RecommendEntity>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.community_item_recommend_view))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        bindRecommend(holder, getItem(position))
    }
}
