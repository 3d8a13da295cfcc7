/*
 * Shows a list of community entries, each with an icon, a name and an invite button, and reports
 * button taps to one caller-supplied callback by adapter position. Each entry's isSend flag picks
 * between a disabled sent label and an enabled invite label, so the caller marks an entry as sent
 * and rebinds it to change the button.
 */
package com.ralrora.lib_im.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.R
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean

class MineInviteToCommunityAdapter : BaseAdapter<BaseHolder, CommunityServerDetailBean>() {
    /**
     * Set through setInviteCallback. If it stays null, taps on the invite button do nothing.
     */
    private var mInviteCallback: ((position: Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(this, parent, R.layout.im_item_mine_invite_to_community))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        val mItemModel = getItem(position)
        // A null item leaves the row's views as they were.
        mItemModel?.let {
            itemView.context.let { it1 ->
                ImageLoader.loadIcon(
                    it1,
                    mItemModel?.server_icon ?: "",
                    itemView.findViewById<RCImageView>(R.id.rc_community_icon)
                )
            }
            itemView.findViewById<TextView>(R.id.txt_community_name).apply {
                text = mItemModel.server_name
            }
            if (mItemModel.isSend) {
                itemView.findViewById<TextView>(R.id.txt_invite).let {
                    it.text = "已邀请"
                    it.isEnabled = false
                }
            } else {
                itemView.findViewById<TextView>(R.id.txt_invite).let {
                    it.text = "邀请"
                    it.isEnabled = true
                }
            }
            // The lambda captures the position at bind time, so the callback receives the index
            // this row had when it was last bound.
            itemView.findViewById<TextView>(R.id.txt_invite).setOnOneClick {
                mInviteCallback?.invoke(position)
            }
        }
    }


    fun setInviteCallback(mInviteCallback: ((position: Int) -> Unit)?) {
        this.mInviteCallback = mInviteCallback
    }

}
