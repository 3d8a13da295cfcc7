/*
 * Shared holder for the channel rows of the community detail list. Subclasses pass the view ids of
 * the name, unread badge, mark, container and drag handle, and may add their own binding in
 * onBindChannel. onBind sets the title, lets the subclass bind, works out the unread badge from
 * the ack helper's ackMap and applies the selected or normal look. During a drag, onBindMove
 * starts the drag-handle animation and switches to the moving look. onBindClear ends the animation
 * and restores the look, so the two are meant to be called as a pair.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_im.utils.AckUnReadHelper
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.util.AnimationUtils
import com.ralrora.module_community.R

/**
 * 频道详情页文本/动态频道的Holder alike: the channel's name, its unread count, and the selected and drag-state looks,
 * in the views of the ids its layout gives them.
 */
abstract class DetailChannelItemHolder(
    itemView: View,
    private val nameId: Int,
    private val unreadId: Int,
    private val markId: Int,
    private val containerId: Int,
    private val dragId: Int
) : BaseHolder(itemView) {

    /**
     * Fetched from AckUnReadHelper.getInstance on first use. The unread counts it holds are read
     * on every bind.
     */
    private val mAckHelper by lazy {
        AckUnReadHelper.getInstance()
    }

    fun onBind(treeChannelItem: TreeChannelItem?) {
        // A null item leaves every view as it was, including values left from a recycled row.
        treeChannelItem?.let {
            val nameTv = itemView.findViewById<TextView>(nameId)
            nameTv.text = treeChannelItem.title
            onBindChannel(treeChannelItem)
            // The open channel counts no unread messages.
            val unread = if (treeChannelItem.isSelected) 0L else mAckHelper.ackMap?.get(treeChannelItem.channel._id)?.unread_count ?: 0L
            val unreadTv = itemView.findViewById<TextView>(unreadId)
            // A missing ack entry counts as zero and hides the badge. Counts above 99 are capped
            // in the text, so 150 shows "99+" and 7 shows "7".
            if (unread > 0) {
                unreadTv.text = if (unread > 99) "99+" else unread.toString()
                unreadTv.visibility = View.VISIBLE
            } else {
                unreadTv.visibility = View.GONE
            }
            setSelectedState(treeChannelItem.isSelected)
        }
    }

    /** What this kind of channel's row shows besides its name and unread count. */
    protected open fun onBindChannel(treeChannelItem: TreeChannelItem) {}

    /**
     * Both branches set the text colour, mark and container background, so a rebound row never
     * keeps the other state's look. The normal look uses a colour state list and press drawables,
     * so it reacts to touch; the selected look uses fixed resources.
     */
    private fun setSelectedState(selected: Boolean) {
        val nameTv = itemView.findViewById<TextView>(nameId)
        val container = itemView.findViewById<ConstraintLayout>(containerId)
        if (selected) {
            nameTv.setTextColor(itemView.resources.getColor(R.color.community_detail_channel_text_name_pressed))
            itemView.findViewById<ImageView>(markId).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_mark_white)
            container.background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_text_selected)
        } else {
            nameTv.setTextColor(itemView.resources.getColorStateList(R.color.community_detail_channel_text_name_press))
            itemView.findViewById<ImageView>(markId).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_mark_press)
            container.background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_press)
        }
    }

    /**
     * 实现自定义拖拽移动时效果
     */
    fun onBindMove(data: TreeChannelItem?) {
        data?.let {
            AnimationUtils.dividerStartAnimation(itemView.findViewById(dragId))
            // A selected row already has the white mark and pressed text colour, so only
            // unselected rows are switched to it while moving.
            if (!data.isSelected) {
                itemView.findViewById<TextView>(nameId).setTextColor(itemView.resources.getColor(R.color.community_detail_channel_text_name_pressed))
                itemView.findViewById<ImageView>(markId).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_mark_white)
            }
            // Every moving row, selected or not, gets the rounded press background until
            // onBindClear.
            itemView.findViewById<ConstraintLayout>(containerId).background = itemView.resources.getDrawable(R.drawable.community_bg_detail_channel_press_crners_10)
        }
    }

    /**
     * 实现自定义拖拽结束时效果
     */
    fun onBindClear(data: TreeChannelItem?) {
        data?.let {
            AnimationUtils.dividerEndAnimation(itemView.findViewById(dragId))
            // Applies whichever look the item's isSelected flag calls for, undoing every change
            // onBindMove made.
            setSelectedState(data.isSelected)
        }
    }
}
