/*
 * Binds CommunityServerDetailBean entries to the all-communities row layout. Each row shows the
 * server icon, the server name and a member count.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R

/**
 * @Description: 全部社群Item
 */
class AllItemAdapter:BaseAdapter<BaseHolder, CommunityServerDetailBean>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.community_item_all))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView=holder.itemView
        // The block runs only when getItem returns an item; otherwise the row's views keep
        // whatever they showed before.
        getItem(position)?.run {
            // A null server_icon is passed on as an empty string rather than null.
            ImageLoader.loadIcon(itemView.context, server_icon?:"", itemView.findViewById<ImageView>(R.id.img_icon))
            itemView.findViewById<TextView>(R.id.txt_community_name).text=server_name
            // For example, joined_num 12 is shown as "12 成员".
            itemView.findViewById<TextView>(R.id.txt_join_num).text="${joined_num} 成员"
        }

    }

}
