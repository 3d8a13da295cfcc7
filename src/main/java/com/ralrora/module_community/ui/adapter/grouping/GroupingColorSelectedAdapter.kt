/*
 * Shows each color item as a filled swatch and draws a white outline around every swatch whose
 * color equals the chosen color string. setColor stores the choice and rebinds all rows so the
 * outline follows it. getColor returns the choice, which is null until setColor is first called.
 */
package com.ralrora.module_community.ui.adapter.grouping

import android.graphics.Color
import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.dialog.grouping.GroupingColorDialog

class GroupingColorSelectedAdapter : BaseAdapter<BaseHolder, GroupingColorDialog.GroupingColorBean>() {

    /**
     * The chosen color is compared with each item's color by exact string equality, so "#FFF" and
     * "#FFFFFF" do not match.
     */
    private var mColor: String? = null

    private var mSelectedPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.community_item_grouping_color))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getItem(position)
        // Color.parseColor throws on a string it cannot read, so every item color has to be in a
        // form it accepts, such as "#RRGGBB".
        holder.itemView.findViewById<RCImageView>(R.id.item_grouping_rc_img_color).setBackgroundColor(Color.parseColor(data.color))
        // The currently selected color gets a white outline
        if (!mColor.isNullOrEmpty() && mColor == data.color) {
            holder.itemView.findViewById<RCImageView>(R.id.item_grouping_rc_img_color).strokeWidth = 2f.dip2px(holder.mContext)
            holder.itemView.findViewById<RCImageView>(R.id.item_grouping_rc_img_color).strokeColor = Color.WHITE
        } else {
            // The width is reset to zero because a recycled holder may still carry the outline
            // from a previously selected row.
            holder.itemView.findViewById<RCImageView>(R.id.item_grouping_rc_img_color).strokeWidth = 0f.dip2px(holder.mContext)
            holder.itemView.findViewById<RCImageView>(R.id.item_grouping_rc_img_color).strokeColor = Color.WHITE
        }


    }

    fun setSelectedPosition (position: Int){
        mSelectedPosition = position
        notifyDataSetChanged()
    }

    fun setColor(it: String) {
        mColor = it
        notifyDataSetChanged()
    }

    fun getColor(): String? {
        return mColor
    }
}
