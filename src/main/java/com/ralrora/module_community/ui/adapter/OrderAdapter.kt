/*
 * Binds the community ordering list and picks a holder for each row from its bean's type. It hands
 * user gestures back to the owner through two optional callbacks. A long press passes the row's
 * ViewHolder to the drag callback. A tap on a community's left icon passes that row's current
 * position and bean to the top/bottom callback. Apart from these two callbacks, the adapter keeps
 * no state of its own.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.CommunityOrderActivity
import com.ralrora.module_community.ui.holder.OrderEmptyHolder
import com.ralrora.module_community.ui.holder.OrderHolder
import com.ralrora.module_community.ui.holder.OrderTextHolder

/**
 * 我的圈子排序: rows by CommunityOderBean.type - 0 a community (OrderHolder), 1 the divider above the
 * not-top communities (OrderTextHolder), 2 the placeholder while nothing is top (OrderEmptyHolder).
 * A long press on a community starts its drag; its left icon moves it to the top or back.
 */
class OrderAdapter : BaseAdapter<BaseHolder, CommunityOrderActivity.CommunityOderBean>() {

    /**
     * Null until setOnDragListener is called. Long presses are still consumed while it is null,
     * but they start nothing.
     */
    private var mOnDragListener: ((RecyclerView.ViewHolder) -> Unit)? = null
    private var mOnTopBottomListener: ((Int, CommunityOrderActivity.CommunityOderBean) -> Unit)? = null

    /**
     * Replaces any earlier drag listener; only one is kept.
     */
    fun setOnDragListener(onDragListener: (RecyclerView.ViewHolder) -> Unit) {
        mOnDragListener = onDragListener
    }

    /**
     * Replaces any earlier top/bottom listener; only one is kept.
     */
    fun setOnTopBottomListener(onTopBottomListener: (Int, CommunityOrderActivity.CommunityOderBean) -> Unit) {
        mOnTopBottomListener = onTopBottomListener
    }

    /**
     * The bean's type is used directly as the view type, so any value other than 1 or 2 falls
     * through to the community layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return when (viewType) {
            1 -> OrderTextHolder(holderCreateView(parent, R.layout.community_item_order_text))
            2 -> OrderEmptyHolder(holderCreateView(parent, R.layout.community_item_order_empty))
            else -> OrderHolder(holderCreateView(parent, R.layout.community_item_order))
        }
    }

    /**
     * Listeners are set again on every bind and replace the old ones, so a recycled row never
     * keeps the handlers of its previous item.
     */
    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = getItem(position)
        // Only community rows get gestures; divider and placeholder rows stay inert.
        if (holder is OrderHolder) {
            holder.onBindClear(bean)
            holder.itemView.setOnLongClickListener {
                mOnDragListener?.invoke(holder)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
            holder.itemView.findViewById<ImageView>(R.id.order_img_left_type).setOnClickListener {
                // The position is read at click time, since drags move rows without rebinding them.
                val current = holder.adapterPosition
                // NO_POSITION means the row is no longer laid out in the adapter, so the tap is
                // dropped.
                if (current != RecyclerView.NO_POSITION) {
                    mOnTopBottomListener?.invoke(current, getItem(current))
                }
            }
        }
    }
}
