/*
 * Binds the avatar of each member selected for a group voice invitation. It works like the plain
 * invite-selection adapter, except that loaded avatars are tagged with the member's vip_id rather
 * than _id.
 */
package com.ralrora.lib_im.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_im.R
import com.ralrora.lib_model.im.model.bean.MemberEntity
import kotlinx.android.synthetic.main.im_item_selected_invite.view.*

class InviteSelectedGroupVoiceAdapter: BaseAdapter<BaseHolder, MemberEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.im_item_selected_invite))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // A position with no item leaves the recycled row's avatar unchanged.
        getItem(position)?.let { item->
            holder.itemView.run {
                if (item.avatar.isNullOrEmpty()){
                    header.setMessageUrl(R.mipmap.icon_default_header)
                }else{
                    // A null vip_id is passed as an empty string.
                    header.setMessageUrl(item.avatar ?: "", item.vip_id?:"")
                }
            }
        }
    }
}
