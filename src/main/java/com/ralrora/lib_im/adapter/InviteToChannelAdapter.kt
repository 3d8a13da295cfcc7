/*
 * Binds member rows for a pick list: each row shows a highlighted nickname, an avatar and an
 * optional subtitle, plus a checkbox whose state is kept in the item's isSelected field. Items
 * with isChecked set are shown as checked, dimmed to half opacity, and have both the row and the
 * checkbox disabled. Each tap is reported to the listener with the bound position. setSearchKey
 * rebinds every row so that the highlight follows the new key.
 */
package com.ralrora.lib_im.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_im.R
import com.ralrora.lib_model.im.model.bean.MemberEntity
import kotlinx.android.synthetic.main.im_item_invite_to_channel.view.*

class InviteToChannelAdapter : BaseAdapter<BaseHolder, MemberEntity>() {
    // Receives the position captured at bind time after each toggle, by which point the new state
    // has already been written to the item.
    private var mOnCheckClickListener: ((position: Int) -> Unit)? = null
    private var mSearchKey = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseHolder(holderCreateView(parent, R.layout.im_item_invite_to_channel))

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.let { item ->
            holder.itemView.apply {
                ll_container.setOnClickListener {
                    // A row tap flips the checkbox by hand and copies the result into the item, so
                    // later rebinds restore the same state from the model.
                    invite_selected.isChecked = !invite_selected.isChecked
                    item.isSelected = invite_selected.isChecked
                    mOnCheckClickListener?.invoke(position)
                }
                item_contact_view.setKeyValue(mSearchKey, item.nickname ?: "")
                invite_selected.setOnClickListener {
                    item.isSelected = invite_selected.isChecked
                    mOnCheckClickListener?.invoke(position)
                }
                // Listeners are attached before the state is set. Assigning isChecked in code does
                // not fire a click listener, so rebinding never reports a tap.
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
                item_contact_view.getHeader().setMessageUrl(R.mipmap.icon_default_header)
                if (item.avatar.isNullOrEmpty()) {
                    item_contact_view.getHeader().setMessageUrl(R.mipmap.icon_default_header)
                } else {
                    item_contact_view.setHeader(item.avatar ?: "", item._id)
                }
                if (!item.play_app_id.isNullOrEmpty()) {
                    item_contact_view.setSubtitle(item.play_app_id ?: "")
                }
                item_contact_view.setSubtitleImgGone()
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
