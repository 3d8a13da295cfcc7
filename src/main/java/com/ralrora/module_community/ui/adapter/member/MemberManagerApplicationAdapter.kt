/*
 * Inflates one fixed layout for each member; binding fills no views and only records each row's
 * measured height.
 */
package com.ralrora.module_community.ui.adapter.member

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.im.model.bean.MemberEntity
import com.ralrora.module_community.R

class MemberManagerApplicationAdapter : BaseAdapter<BaseHolder,MemberEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.community_item_member_manager_application))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getItem(position)
        data?.run {
            // The height comes from the view's latest measure pass, so a newly created view
            // reports 0.
            itemHeight = holder.itemView.measuredHeight
        }
    }
}
