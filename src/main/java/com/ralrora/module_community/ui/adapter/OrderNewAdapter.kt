/*
 * Binds the top-ordering list with a single holder type. Each row gets its bean and bound
 * position, and its left icon is wired through setOnOneClick to an optional top callback. The
 * adapter keeps no state besides that callback.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.holder.OrderNewHolder

/**
 * 社区置顶: the user's communities; the left icon of every row but the first asks to put that
 * community on top, passing the row's position and community to the top listener.
 */
class OrderNewAdapter : BaseAdapter<OrderNewHolder, CommunityServerDetailBean>() {

    /**
     * Null until setOnTopBottomListener is called; taps on the icon then do nothing.
     */
    private var mOnTopBottomListener: ((Int, CommunityServerDetailBean) -> Unit)? = null

    fun setOnTopBottomListener(onTopBottomListener: (Int, CommunityServerDetailBean) -> Unit) {
        mOnTopBottomListener = onTopBottomListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderNewHolder {
        return OrderNewHolder(holderCreateView(parent, R.layout.community_item_order))
    }

    override fun onBindViewHolder(holder: OrderNewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = getItem(position)
        // The holder receives the bound position as well as the bean.
        holder.onBindClear(bean, position)
        holder.itemView.findViewById<ImageView>(R.id.order_img_left_type).setOnOneClick {
            // The callback gets the position and bean captured when this row was last bound, not
            // values read at click time as in OrderAdapter.
            mOnTopBottomListener?.invoke(position, bean)
        }
    }
}
