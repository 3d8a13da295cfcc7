/*
 * Lists Members in a RecyclerView, showing only each member's nickname in a plain BaseHolder row.
 * Rows are inflated through holderCreateView, and the nickname is read straight from mData during
 * binding.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import android.widget.TextView

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.common.bean.Members
import com.ralrora.module_community.R

/**
 * description 专属语音包佩戴列表的查看详情的适配器
 */

class VoiceDetailAdapter : BaseAdapter<BaseHolder, Members>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(
            holderCreateView(
                this,
                parent,
                R.layout.community_item_voice_detail
            )
        )
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The name view is looked up on every bind instead of being cached in the holder.
        holder.itemView.findViewById<TextView>(R.id.item_voice_detail_name).text = mData[position].nickname


    }
}
