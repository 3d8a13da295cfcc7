/*
 * Shows DynamicEntity items as pages in a banner carousel. Each page uses the complete-item layout
 * and shows a thumbnail, title, author header, nickname and view count. onCreateHolder builds a
 * blank full-size page, and onBindView fills that page for one position.
 */
package com.ralrora.lib_app.view.dynamic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralrora.lib_app.R
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.youth.banner.adapter.BannerAdapter

class BannerRecommendAdapter(datas: ArrayList<DynamicEntity?>) :
    BannerAdapter<DynamicEntity?, BannerRecommendAdapter.BannerViewHolder?>(
        datas
    ) {
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // The view is inflated with a null parent, so the root's layout attributes are dropped.
        // The next line gives it MATCH_PARENT in both directions so the page fills the banner.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.dynamic_item_complete_normal, null, false)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder?, data: DynamicEntity?, position: Int, size: Int) {
        // The item is read through getData(position), not from the data parameter. A null item or
        // holder skips binding, and the page keeps whatever it showed before.
        val item = getData(position)
        if (item == null || holder == null) return
        val itemView = holder.itemView ?: return

        // Only the first image is used. A null or empty image list passes an empty string to the
        // loader.
        ImageLoader.displayImage(itemView.context,item.images?.firstOrNull()?:"",itemView.findViewById<RCImageView>(R.id.img_thumb))

        itemView.findViewById<TextView>(R.id.txt_title).run {
            text = item.title
        }
        // The header is updated only when an author exists. A reused page can keep the previous
        // author's header, but the nickname below is still overwritten.
        item.author?.let {
            itemView.findViewById<HeaderView>(R.id.header).setMessageUrl(it)
        }
        itemView.findViewById<TextView>(R.id.txt_nickname).run {
            text = item.author?.nickname
        }
        itemView.findViewById<TextView>(R.id.txt_play_count).run {
            // The count gets a fixed suffix; for example, 12 is shown as "12观看".
            text = "${item.view_cnt}观看"
        }
    }

    class BannerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
