/*
 * Binds a list of RoleBean roles into rows that show each role's description in the role's own
 * color, checked when the role is selected. Row taps are passed out as the bound position through
 * one callback set with setClickCallBack; the adapter never changes selection itself.
 */
package com.ralrora.module_community.ui.adapter.member

import android.graphics.Color
import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.module_community.R
import kotlinx.android.synthetic.main.community_item_member_manager_group.view.*

class MemberManagerGroupAdapter : BaseAdapter<BaseHolder, RoleBean>() {
    // Holds at most one listener; a later setClickCallBack replaces it, and passing null turns tap
    // reporting off.
    private var clickCallback: ((pos: Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(parent.holderCreateView(R.layout.community_item_member_manager_group))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position)
        // Attached before the null check below, so a row whose item is null still reports taps,
        // using the position captured when the row was bound.
        holder.itemView.container.setOnOneClick {
            clickCallback?.invoke(position)
        }

        item ?: return
        // The checked state is set on every bind, so a recycled row never keeps the previous
        // role's state.
        holder.itemView.dialog_item_member_manager_group_txt.apply {
            this.isChecked = item.isSelected
        }
        holder.itemView.dialog_item_member_manager_group_txt.apply {
            // A role with no color falls back to grey; Color.parseColor throws if the color is not a valid color string.
            setTextColor(Color.parseColor(item.color ?: "#A9B2BD"))
        }
        holder.itemView.dialog_item_member_manager_group_txt.apply {
            text = item?.description
        }
    }

    fun setClickCallBack(callBack: ((pos: Int) -> Unit)?) {
        this.clickCallback = callBack
    }
}
