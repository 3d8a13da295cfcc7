/*
 * Lists communities as rows showing each entry's name and icon, using a plain BaseHolder and
 * looking up the views on every bind.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R

class ForwordAdapter : BaseAdapter<BaseHolder, CommunityServerDetailBean>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {

       // There is only one row type, so viewType is ignored.
       return BaseHolder(holderCreateView(parent, R.layout.community_item_forword_to_community))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        // The item at this position supplies both the name text and the icon source.
        val beanData = getItem(position)

        val txt_community_name = holder.itemView.findViewById<TextView>(R.id.txt_community_name)
        txt_community_name.text = beanData.server_name

        val img_community_icon = holder.itemView.findViewById<RCImageView>(R.id.img_community_icon)
        // A null icon is passed as an empty string, so the loader always receives a non-null
        // value.
        ImageLoader.loadIcon(holder.itemView.context,beanData.server_icon?:"",img_community_icon)

    }
}
