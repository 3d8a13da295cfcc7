/*
 * Binds the avatar of each member chosen for invitation. When the avatar is null or empty, the row
 * shows the default header image. Otherwise it loads the avatar URL.
 */
package com.ralrora.lib_im.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_im.R
import com.ralrora.lib_model.im.model.bean.MemberEntity
import kotlinx.android.synthetic.main.im_item_selected_invite.view.*

class InviteSelectedAdapter: BaseAdapter<BaseHolder, MemberEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.im_item_selected_invite))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position)
        // A position with no item leaves the recycled row's avatar as it was.
        item?.let { mem->
            holder.itemView.run {
                if (mem.avatar.isNullOrEmpty()){
                    header.setMessageUrl(R.mipmap.icon_default_header)
                }else{
                    // Non-empty avatars are loaded with the member's _id as the second argument.
                    header.setMessageUrl(mem.avatar ?: "", mem._id)
                }
            }
        }
    }
}
