/*
 * Binds blocked-contact rows into the shared contact item layout. Each row shows a title from
 * mRemarkListHelper and either the entity's avatar or a bundled default header image.
 */
package com.ralrora.module_friends.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.friend.model.bean.FriendBlackBean
import com.ralrora.module_friends.R
import com.ralrora.module_friends.ui.holder.FriendContactHolder
import kotlinx.android.synthetic.main.friend_item_contact.view.*

class FriendBlackContactAdapter : BaseAdapter<FriendContactHolder, FriendBlackBean>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendContactHolder {
        return FriendContactHolder(holderCreateView(parent, R.layout.friend_item_contact))
    }

    override fun onBindViewHolder(holder: FriendContactHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.let {
            holder.itemView.apply {
                // getRemarkName is given the id and nickname; a null result is shown as an empty
                // string.
                var title = mRemarkListHelper.getRemarkName(it._id, it.nickname)
                item_contact_view.setContentText(title ?: "")
                // A null avatar falls back to the bundled default header, so a recycled row does
                // not keep another contact's picture.
                if (null != it.avatar)
                    item_contact_view.setHeader(it.avatar ?: "", it._id ?: "")
                else
                    item_contact_view.getHeader().setMessageUrl(R.mipmap.icon_default_header)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

}
