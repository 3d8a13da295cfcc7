/*
 * Binds one title row of the channel detail list and drives its drag feedback. `onBind` sets the
 * add and settings icons' visibility from the owner flag, writes the item's title, rotates the
 * arrow by `itemState` and routes icon taps to the add/settings callback with this holder, the
 * title and the item. `onBindMove` and `onBindClear` start and end the divider animation on the
 * drag view.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.DetailChannelAdapter
import com.ralrora.module_community.util.AnimationUtils

/**
 * 频道详情页显示Title的Holder
 */
class DetailChannelTitleHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(
        treeChannelItem: TreeChannelItem?,
        mOnTitleClickListener: DetailChannelAdapter.OnTitleClickListener?,
        mOnAddClickListener: DetailChannelAdapter.OnAddSettingsClickListener?,
        onwer: Boolean
    ) {
        // Visibility is set in both branches, so a reused row never keeps the icons from its
        // previous binding.
        if (onwer) {
            itemView.findViewById<ImageView>(R.id.iv_item_detail_channel_title_right_add).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_item_detail_channel_title_right_setting).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.iv_item_detail_channel_title_right_add).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.iv_item_detail_channel_title_right_setting).visibility = View.GONE
        }

        // With a null item, the title text, arrow rotation and click handlers are left as the last
        // binding set them.
        treeChannelItem?.let {
            itemView.findViewById<TextView>(R.id.tv_item_detail_channel_title_content).text = treeChannelItem.title
            // Any nonzero state leaves the arrow upright (360° looks like 0°), while state 0 turns
            // it a quarter to the left.
            if (treeChannelItem.itemState != 0) {
                itemView.findViewById<ImageView>(R.id.iv_item_detail_channel_title_left_row).rotation = 360F
            } else {
                itemView.findViewById<ImageView>(R.id.iv_item_detail_channel_title_left_row).rotation = -90F
            }

            // A null title reaches the callback as an empty string, and `this` is the holder,
            // since `let` does not rebind it.
            itemView.findViewById<ImageView>(R.id.iv_item_detail_channel_title_right_add).setOnClickListener {
                mOnAddClickListener?.let {
                    mOnAddClickListener.onClick(
                        this,
                        if (treeChannelItem.title != null) treeChannelItem.title!! else "",
                        treeChannelItem
                    )
                }
            }

            // Settings taps use `setOnOneClick` while the add icon uses a plain listener, and both
            // go to the same callback object.
            itemView.findViewById<ImageView>(R.id.iv_item_detail_channel_title_right_setting).setOnOneClick {
                mOnAddClickListener?.let {
                    mOnAddClickListener.onSettings(
                        this,
                        if (treeChannelItem.title != null) treeChannelItem.title!! else "",
                        treeChannelItem
                    )
                }
            }
        }
    }

    /**
     * 实现自定义拖拽移动时效果
     */
    fun onBindMove(data: TreeChannelItem?) {
        // The move and clear animations both target this same view.
        val communityDetailChannelTitleDrag =
            itemView.findViewById<View>(R.id.community_detail_channel_title_drag)
        AnimationUtils.dividerStartAnimation(communityDetailChannelTitleDrag);
    }

    /**
     * 实现自定义拖拽结束时效果
     */
    fun onBindClear(data: TreeChannelItem?) {
        val communityDetailChannelTitleDrag =
            itemView.findViewById<View>(R.id.community_detail_channel_title_drag)
        AnimationUtils.dividerEndAnimation(communityDetailChannelTitleDrag);
    }
}
