/*
 * Binds the same member row layout as the channel invite list. The checkbox state is stored in
 * each item's isSelected, and items with isChecked are shown checked, dimmed and disabled. Here
 * the row's tap target is the contact view rather than the container, so the click handler itself
 * skips items with isChecked. Missing avatars fall back to the default header resource, and a
 * non-empty avatar is paired with the item's vip_id.
 */
package com.ralrora.lib_im.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_im.R
import com.ralrora.lib_model.im.model.bean.MemberEntity
import kotlinx.android.synthetic.main.im_item_invite_to_channel.view.*

class InviteToGroupVoiceAdapter : BaseAdapter<BaseHolder, MemberEntity>() {
    private var mOnCheckClickListener: ((position: Int) -> Unit)? = null
    private var mSearchKey = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseHolder(holderCreateView(parent, R.layout.im_item_invite_to_channel))

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.let { item ->
            holder.itemView.apply {
                item_contact_view.setOnClickListener {
                    // This return is needed because item_contact_view is never disabled here;
                    // without it, a fixed item could be unchecked by tapping its row.
                    if (item.isChecked) return@setOnClickListener
                    invite_selected.isChecked = !invite_selected.isChecked
                    item.isSelected = invite_selected.isChecked
                    mOnCheckClickListener?.invoke(position)
                }
                invite_selected.setOnClickListener {
                    item.isSelected = invite_selected.isChecked
                    mOnCheckClickListener?.invoke(position)
                }
                invite_selected.isChecked = item.isSelected
                if (item.isChecked) {
                    invite_selected.isChecked = true
                }
                ll_container.isEnabled = !item.isChecked
                invite_selected.isEnabled = !item.isChecked
                if (item.isChecked) {
                    item_contact_view.alpha = 0.5F
                } else {
                    item_contact_view.alpha = 1.0F
                }
                item_contact_view.setKeyValue(mSearchKey, item.nickname ?: "")
                // The default image is set first, so a recycled row starts from it before the
                // avatar branch below runs.
                item_contact_view.getHeader().setMessageUrl(R.mipmap.icon_default_header)
                if (item.avatar.isNullOrEmpty()) {
                    item_contact_view.setHeader(R.mipmap.icon_default_header)
                } else {
                    item_contact_view.setHeader(item.avatar ?: "", item.vip_id ?: "")
                }
            }
        }
    }

    fun setOnClickListener(mOnCheckClickListener: ((position: Int) -> Unit)?) {
        this.mOnCheckClickListener = mOnCheckClickListener
    }

    fun setSearchKey(s: String) {
        mSearchKey = s
        notifyDataSetChanged()
    }
}
