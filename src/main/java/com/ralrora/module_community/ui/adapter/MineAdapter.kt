/*
 * Shows the user's communities as rows with a banner, name, member count and an unread indicator.
 * The indicator is decided from the unread count and the mute setting.
 */
package com.ralrora.module_community.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.holder.MineHolder

class MineAdapter : BaseAdapter<MineHolder,CommunityServerDetailBean>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineHolder {
        return MineHolder(holderCreateView(parent,
            R.layout.community_item_mine
        ))
    }

    override fun onBindViewHolder(holder: MineHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        var bean = getItem(position)

        ImageLoader.loadBanner(holder.mContext,bean.banner?:"",holder.itemView.findViewById<RCImageView>(R.id.item_mine_rc_iv_bg))
        // Zero unread hides the count badge and any other value shows it, though the mute check
        // below can hide it again.
        if(bean.unReadCount == 0L){
            holder.itemView.findViewById<TextView>(R.id.item_mine_tv_message_count).visibility = View.GONE
        }else{
            holder.itemView.findViewById<TextView>(R.id.item_mine_tv_message_count).visibility = View.VISIBLE
        }
        // The joined count is shown followed by a fixed label.
        holder.itemView.findViewById<TextView>(R.id.item_mine_tv_online).text = "${bean.joined_num.toString()}成员"
        holder.itemView.findViewById<TextView>(R.id.item_mine_tv_name).text = bean.server_name
        // Muted communities (is_mute == 1) show the mute icon and always hide the count badge. A
        // null settings object counts as not muted.
        if (bean.settings?.is_mute ==1){
            holder.itemView.findViewById<ImageView>(R.id.item_mine_iv_message_count).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_mine_tv_message_count).visibility = View.GONE

        }else{
            // Otherwise the icon is hidden and the badge keeps the state set above.
            holder.itemView.findViewById<ImageView>(R.id.item_mine_iv_message_count).visibility = View.GONE

        }

    }
}
