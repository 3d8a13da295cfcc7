/*
 * Shows members as checkable rows and keeps each MemberEntity's isSelected in step with its check
 * box. Any change of selection reports the row's adapter position to the listener set through
 * setOnClickListener.
 */
package com.ralrora.module_message.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.im.model.bean.MemberEntity
import com.ralrora.module_message.R
import kotlinx.android.synthetic.main.message_item_invite_to_channel.view.*

class DeleteMemberListAdapter: BaseAdapter<BaseHolder, MemberEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.message_item_invite_to_channel))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.let { data ->
            holder.itemView.run {
                // A tap on the row body flips the box by hand, then copies the new state into the
                // entity.
                item_contact_view.setOnOneClick {
                    invite_selected.isChecked = !invite_selected.isChecked
                    data.isSelected = invite_selected.isChecked
                    mOnCheckClickListener?.invoke(position)
                }
                // The box state is read here without flipping it, so this relies on the box's own
                // click toggle having already run.
                invite_selected.setOnOneClick {
                    data.isSelected = invite_selected.isChecked
                    mOnCheckClickListener?.invoke(position)
                }
                // This runs after the listeners are set, and writes the stored state back so a
                // recycled row shows its own member's selection.
                invite_selected.isChecked = data.isSelected
                item_contact_view.setContentText(data.nickname?:"")
                // setHeader is called only when both avatar and vip_id are present.
                if (null != data.avatar && null != data.vip_id) {
                    item_contact_view.setHeader(data.avatar!!, data.vip_id!!)
                }
                item_contact_view.setSubtitleImgGone()
            }
        }
    }

    // This receives the adapter position of a row whose selection changed. When it is null, no one
    // is told.
    private var mOnCheckClickListener:((Int) -> Unit)? = null

    fun setOnClickListener(mOnCheckClickListener:((Int) -> Unit)?) {
        this.mOnCheckClickListener = mOnCheckClickListener
    }
}
