/*
 * Shows community servers as rows of im_item_community, and each bind fills the banner, name,
 * description, online count and member count from an ImCommunityServerDetailBean.
 */
package com.ralrora.lib_im.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.R
import com.ralrora.lib_model.im.model.bean.ImCommunityServerDetailBean

class AttentionCommunityAdapter : BaseAdapter<BaseHolder, ImCommunityServerDetailBean>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.im_item_community))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // Called first, so whatever the base adapter does on bind still runs before the views are
        // filled.
        super.onBindViewHolder(holder, position)
        val item = holder.itemView
        getItem(position)?.let {
            // A null banner is passed as an empty string, so ImageLoader is still handed the view.
            ImageLoader.loadBanner(item.context, it.banner ?: "",
                item.findViewById<RCImageView>(R.id.search_rcimg_icon))
            item.findViewById<TextView>(R.id.search_txt_title).text = it.server_name
            item.findViewById<TextView>(R.id.search_txt_tip).text = it.server_desc
                ?: "它很懒...什么都没有留下"
            // The counts use two spaces, so an online_num of 5 shows as "5  在线".
            item.findViewById<TextView>(R.id.search_txt_online_count).text =
                "${it.online_num}  在线"
            item.findViewById<TextView>(R.id.search_txt_people_count).text =
                "${it.joined_num}  成员"
        }
    }
}
