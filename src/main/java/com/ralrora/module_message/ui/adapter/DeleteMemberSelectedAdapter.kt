/*
 * Shows the chosen members as a row of avatars, one per MemberEntity, with no click handling.
 */
package com.ralrora.module_message.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.im.model.bean.MemberEntity
import com.ralrora.module_message.R
import kotlinx.android.synthetic.main.message_item_selected_invite.view.*

class DeleteMemberSelectedAdapter: BaseAdapter<BaseHolder, MemberEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.message_item_selected_invite))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.run {
            // A member with no vip_id gets no setMessageUrl call, so its header is not touched. A
            // missing avatar is passed as an empty string.
            vip_id?.let {
                holder.itemView.run {
                    header.setMessageUrl(avatar?:"", it)
                }
            }
        }
    }
}
