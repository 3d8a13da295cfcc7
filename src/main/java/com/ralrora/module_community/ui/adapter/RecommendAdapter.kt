/*
 * Shows recommended communities as banner cards. The adapter inflates
 * community_item_recommend_view for every row and passes the holder and its RecommendEntity to
 * bindRecommend, which fills the banner, name, description and counts. bindRecommend is internal,
 * so RecommendListAdapter uses the same binding on the same layout.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.module_community.R

/**
 * 推荐社区: the recommended communities on the search start screen, as banner cards like
 * RecommendPagerAdapter's pages.
 */
class RecommendAdapter : BaseAdapter<BaseHolder, RecommendEntity>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.community_item_recommend_view))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // The base binding runs first. bindRecommend then sets all five views on every bind, so a
        // recycled holder never keeps values from an earlier community.
        super.onBindViewHolder(holder, position)
        bindRecommend(holder, getItem(position))
    }
}

/**
 * Binds one recommended community into community_item_recommend_view: banner (the bundled default
 * when it has none), name, description, online and member counts.
 */
internal fun bindRecommend(holder: BaseHolder, bean: RecommendEntity) {
    val itemView = holder.itemView
    // With no banner, the bundled drawable id is passed. Otherwise the file name is appended under
    // /images/icon/, so banner "a.png" loads BASE_URL + "/images/icon/a.png".
    ImageLoader.displayImage(itemView.context,
            if (bean.banner.isNullOrEmpty()) R.mipmap.icon_community_default_banner
            else ImageLoader.BASE_URL + "/images/icon/" + bean.banner, itemView.findViewById<RCImageView>(R.id.item_recommend_iv_bg))
    // A null name shows as empty text rather than the word "null".
    itemView.findViewById<TextView>(R.id.item_recommend_tv_title).text = bean.server_name ?: ""
    itemView.findViewById<TextView>(R.id.item_recommend_tv_content).text =
            if (bean.server_desc.isNullOrEmpty()) "这个人很懒，什么也没有填~~~" else bean.server_desc
    // Counts are shown as they stand: online_num 12 shows "12 在线".
    itemView.findViewById<TextView>(R.id.item_recommend_tv_online).text = "${bean.online_num} 在线"
    itemView.findViewById<TextView>(R.id.item_recommend_tv_people).text = "${bean.joined_num} 成员"
}
