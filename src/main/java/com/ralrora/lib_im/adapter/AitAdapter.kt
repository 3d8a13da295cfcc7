/*
 * Binds AitBean rows for a mention list: type 0 items show a member with avatar and nickname, and
 * type 1 items show a role, with the @everyone role drawn as a fixed entry. A single flag,
 * mSelectedMode, decides whether a row click toggles a checkbox whose state is kept in the bean or
 * is forwarded to onItemClickCallBack. Both item types share one layout, so the member and role
 * branches each set the visibility of the header and the round image.
 */
package com.ralrora.lib_im.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.R
import com.ralrora.lib_im.adapter.holder.SpecialHolder
import com.ralrora.lib_model.im.model.bean.AitBean

class AitAdapter : BaseAdapter<SpecialHolder, AitBean>() {
    /**
     * Public and writable directly, but only setSelectedMode refreshes the rows after a change; it
     * is read at bind time for checkbox visibility and at click time to pick the click behavior.
     */
    var mSelectedMode = false


    override fun onBindViewHolder(holder: SpecialHolder, position: Int) {
        val data = getItem(position)
        // The listener is replaced on every bind, so a recycled view acts on the bean of its
        // current binding.
        holder.itemView.setOnClickListener {
            if (mSelectedMode) {
                // The new selection comes from the checkbox's current state, not the bean: an
                // unchecked box sets true in the bean and is then checked on screen, keeping the
                // two in step.
                data.isSelected = !holder.itemView.findViewById<CheckBox>(R.id.aite_item_cb_selected).isChecked
                holder.itemView.findViewById<CheckBox>(R.id.aite_item_cb_selected).isChecked=data.isSelected
            } else {
                onItemClickCallBack?.onItemClick(it, position, holder)
            }
            // Runs after either branch.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        if (mSelectedMode) {
            holder.itemView.findViewById<CheckBox>(R.id.aite_item_cb_selected).visibility=View.VISIBLE
        }else{
            holder.itemView.findViewById<CheckBox>(R.id.aite_item_cb_selected).visibility=View.GONE
        }
        // Restored from the bean on every bind because recycled views keep the previous row's
        // checked state.
        holder.itemView.findViewById<CheckBox>(R.id.aite_item_cb_selected).isChecked=data.isSelected
        if (data.type == 0) {
            data.member?.let {
                // The remark lookup is keyed by vip_id, falling back to _id when vip_id is null,
                // and is given the nickname.
                holder.itemView.findViewById<TextView>(R.id.special_name).text = mRemarkListHelper.getRemarkName(it.vip_id ?: it._id, it.nickname)
                if (it.avatar != null) {
                    // A missing _id is passed as "0"; with no avatar the default header drawable
                    // is shown instead.
                    holder.itemView.findViewById<HeaderView>(R.id.aite_item_header).setMessageUrl(it.avatar!!, it._id ?: "0")
                } else {
                    holder.itemView.findViewById<HeaderView>(R.id.aite_item_header).setMessageUrl(R.mipmap.icon_default_header)
                }
                // For example, a mark of 1234 shows as " #1234".
                holder.itemView.findViewById<TextView>(R.id.aite_item_txt_right_content).text = " #" + it.mark
                holder.itemView.findViewById<HeaderView>(R.id.aite_item_header).visibility = View.VISIBLE
                holder.itemView.findViewById<RCImageView>(R.id.aite_item_rc).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.special_name).setTextColor(holder.itemView.resources.getColor(R.color.text_color))
            }
        } else if (data.type == 1) {
            data.role?.let {
                // The "@everyone" role is shown as the whole-membership entry
                if (it.description == "@everyone") {
                    holder.itemView.findViewById<TextView>(R.id.special_name).text = "全体成员"
                    holder.itemView.findViewById<TextView>(R.id.aite_item_txt_right_content).text = ""
                    holder.itemView.findViewById<HeaderView>(R.id.aite_item_header).visibility = View.GONE
                    holder.itemView.findViewById<RCImageView>(R.id.aite_item_rc).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.special_name).setTextColor(holder.itemView.resources.getColor(R.color.text_color))
                    ImageLoader.displayImage(holder.itemView.context, R.mipmap.icon_aite_everyone, holder.itemView.findViewById<RCImageView>(R.id.aite_item_rc))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.special_name).text = it.description
                    // For example, a member_count of 12 shows as "12 成员".
                    holder.itemView.findViewById<TextView>(R.id.aite_item_txt_right_content).text = "" + it.member_count + " 成员"
                    holder.itemView.findViewById<HeaderView>(R.id.aite_item_header).visibility = View.GONE
                    holder.itemView.findViewById<RCImageView>(R.id.aite_item_rc).visibility = View.VISIBLE
                    // A role with no color falls back to grey; Color.parseColor throws
                    // IllegalArgumentException unless the color is a parseable string such as "#RRGGBB".
                    holder.itemView.findViewById<TextView>(R.id.special_name).setTextColor(Color.parseColor(it.color ?: "#A9B2BD"))
                    ImageLoader.displayImage(holder.itemView.context, R.mipmap.icon_aite_group, holder.itemView.findViewById<RCImageView>(R.id.aite_item_rc))
                }
            }
        }

    }

    /**
     * Rebinds all rows so the checkbox visibility and click mode change across the whole list at
     * once.
     */
    fun setSelectedMode(mode: Boolean) {
        mSelectedMode = mode
        notifyDataSetChanged()
    }

    /**
     * Both item types use im_item_special; binding decides which of its views are shown.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecialHolder {
        return SpecialHolder(holderCreateView(parent, R.layout.im_item_special))
    }
}
