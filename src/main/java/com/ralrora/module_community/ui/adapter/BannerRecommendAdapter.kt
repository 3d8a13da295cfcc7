/*
 * Supplies the pages of the operator-recommended banner from a list of RecommendEntity.
 * onCreateHolder inflates each page from the layout and sizes it to fill the banner. onBindView
 * fills the background image, description, title, online count and member count for each page.
 */
package com.ralrora.module_community.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.module_community.R
import com.youth.banner.adapter.BannerAdapter

/**
 * @Description: 运营推荐banner
 */

class BannerRecommendAdapter(datas: MutableList<RecommendEntity>) :
    BannerAdapter<RecommendEntity, BannerRecommendAdapter.BannerViewHolder>(datas) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // Inflating with a null parent means no layout params are produced for the root, so the
        // MATCH_PARENT params are set explicitly below.
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.community_item_recommend_view, null, false)
        itemView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return BannerViewHolder(itemView)
    }

    override fun onBindView(holder: BannerViewHolder?, data: RecommendEntity?, position: Int, size: Int) {
        holder?.itemView?.let {
            ImageLoader.displayImage(
                it.context,
                if (data?.banner.isNullOrEmpty()) R.mipmap.icon_community_default_banner
                else "${ImageLoader.BASE_URL}/images/icon/${data?.banner}",
                it.findViewById<RCImageView>(R.id.item_recommend_iv_bg)
            )
            // A null or empty description is replaced with fixed placeholder text.
            it.findViewById<TextView>(R.id.item_recommend_tv_content).text = if (data?.server_desc.isNullOrEmpty()) "这个人很懒，什么也没有填~~~" else data?.server_desc
            it.findViewById<TextView>(R.id.item_recommend_tv_title).text = data?.server_name ?: ""
            // For example, online_num 5 is shown as "5 在线".
            it.findViewById<TextView>(R.id.item_recommend_tv_online).text = "${data?.online_num} 在线"
            it.findViewById<TextView>(R.id.item_recommend_tv_people).text = "${data?.joined_num} 成员"
        }
    }

    /**
     * This holder keeps no view references, so onBindView looks each view up by id on every bind.
     */
    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
