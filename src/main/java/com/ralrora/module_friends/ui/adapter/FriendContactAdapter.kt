/*
 * Binds friend rows into the shared contact item layout. Each row gets a title from
 * mRemarkListHelper, an avatar or the default header, and an optional subtitle and playing image
 * driven by the play fields. The online_status value is passed straight to the contact view, and
 * an online_status of "0" suppresses both play-related displays.
 */
package com.ralrora.module_friends.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.module_friends.R
import com.ralrora.module_friends.ui.holder.FriendContactHolder
import kotlinx.android.synthetic.main.friend_item_contact.view.*

class FriendContactAdapter : BaseAdapter<FriendContactHolder, FriendInfoEntity>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendContactHolder {
        return FriendContactHolder(holderCreateView(parent, R.layout.friend_item_contact))
    }

    override fun onBindViewHolder(holder: FriendContactHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.let {
            holder.itemView.apply {
                var title = mRemarkListHelper.getRemarkName(it._id, it.nickname)
                item_contact_view.setContentText(title ?: "")
                if (null != it.avatar) {
                    item_contact_view.setHeader(it.avatar ?: "", it._id)
                } else {
                    item_contact_view.getHeader().setMessageUrl(R.mipmap.icon_default_header)
                }
                // A non-empty play_app_id becomes the subtitle unless online_status is "0". A null
                // online_status is not equal to "0", so it passes this check. In every other case
                // the subtitle is left untouched.
                if (!it.play_app_id.isNullOrEmpty() && !it.online_status.equals("0"))
                    item_contact_view.setSubtitle(it.play_app_id ?: "")
                // The playing image is shown only when play_status is "1" and online_status is not
                // "0"; every other combination hides it.
                if (it.play_status == "1" && !it.online_status.equals("0"))
                    item_contact_view.setSubtitleImgVisibility(it.playing)
                else
                    item_contact_view.setSubtitleImgGone()
                it.online_status?.let { it1 -> item_contact_view.setOnlineStatus(it1) }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

}
