/*
 * Lists roles in order, numbers each row from one, and paints each role's description in that
 * role's own color. The number uses the theme color for the first three rows and the normal text
 * color for the rest.
 */
package com.ralrora.module_community.ui.adapter.grouping

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.module_community.R

class GroupingManagerAdapter : BaseAdapter<BaseHolder, RoleBean>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.community_item_grouping_manager))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getItem(position)
        // Numbers start at one, so position 0 shows "#1" and position 3 shows "#4".
        holder.itemView.findViewById<TextView>(R.id.item_grouping_txt_no).text = "#${position.plus(1)}"
        // The first three entries are highlighted
        if (position <= 2) {
            holder.itemView.findViewById<TextView>(R.id.item_grouping_txt_no).setTextColor(holder.itemView.resources.getColor(R.color.theme_blue))
        } else {
            // Both branches set the color because a recycled holder would otherwise keep the
            // highlight of a top-three row.
            holder.itemView.findViewById<TextView>(R.id.item_grouping_txt_no).setTextColor(holder.itemView.resources.getColor(R.color.text_color))
        }
        // A role with no color falls back to grey; Color.parseColor throws if the color is malformed.
        holder.itemView.findViewById<TextView>(R.id.item_grouping_txt_name).setTextColor(Color.parseColor(data.color ?: "#A9B2BD"))
        holder.itemView.findViewById<TextView>(R.id.item_grouping_txt_name).text = data.description
    }
}
