/*
 * Lists AitChannelBean entries in a RecyclerView, showing each entry's content text in a
 * SpecialHolder row. Rows are inflated through holderCreateView, and binding reads the entry with
 * getItem and writes its content to the name view.
 */
package com.ralrora.module_community.ui.adapter.ait

import android.view.ViewGroup
import android.widget.TextView

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.community.model.entity.AitChannelBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.holder.SpecialHolder

/**
 * description @频道列表
 */
class AitChannelAdapter :
    BaseAdapter<SpecialHolder, AitChannelBean>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecialHolder {
        return SpecialHolder(
            holderCreateView(
                this,
                parent, R.layout.community_item_special
            )
        )
    }

    override fun onBindViewHolder(holder: SpecialHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The entry comes from the base class's getItem, and only its content field is shown.
        val data = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.special_name).text =
            data.content

    }
}
