/*
 * Shows a channel tree as one mixed list, picking a row layout from each item's numeric type and
 * binding each holder with the item at its position. Title rows are the only ones that receive the
 * two click listeners and the owner flag. Set these on the adapter before rows bind, or refresh
 * existing rows so they see the new values.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.holder.DetailChannelDynamicHolder
import com.ralrora.module_community.ui.holder.DetailChannelTextHolder
import com.ralrora.module_community.ui.holder.DetailChannelTitleHolder
import com.ralrora.module_community.ui.holder.DetailChannelVoiceHolder

class DetailChannelAdapter : BaseAdapter<BaseHolder, TreeChannelItem>() {
    fun setOnTitleClickListener(onTitleClickListener: OnTitleClickListener) {
        this.mOnTitleClickListener = onTitleClickListener
    }

    /**
     * Public, and also assigned through the setters; a null value is passed as is to title rows.
     */
    var mOnTitleClickListener: DetailChannelAdapter.OnTitleClickListener? = null
    var mOnAddClickListener: DetailChannelAdapter.OnAddSettingsClickListener? = null
    /**
     * Read only while binding, so changing it does not redraw rows already on screen.
     */
    private var isOnwer = false

    fun setOnAddClickListener(onAddClickListener: DetailChannelAdapter.OnAddSettingsClickListener) {
        this.mOnAddClickListener = onAddClickListener
    }

    fun setOnwer(onwer:Boolean) {
        isOnwer = onwer
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {

        // View types come from getItemViewType: 1 is text, 2 is voice and 6 is dynamic. Every
        // other value, including 0 for an item with no type, uses the title layout.
        return when (viewType) {
            //文本
            1 -> DetailChannelTextHolder(holderCreateView(parent, R.layout.community_item_channel_text))
            //语音
            2 -> DetailChannelVoiceHolder(holderCreateView(parent, R.layout.community_item_channel_voice))
            //动态
            6 -> DetailChannelDynamicHolder(holderCreateView(parent, R.layout.community_item_channel_dynamic))
            else -> DetailChannelTitleHolder(holderCreateView(parent, R.layout.community_item_channel_title))
        }

    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Dispatches by holder class, which matches the view type chosen in onCreateViewHolder.
        when (holder) {
            is DetailChannelTextHolder -> {
                holder.onBind(mData[position])
            }
            is DetailChannelTitleHolder -> {
                holder.onBind(mData[position], mOnTitleClickListener, mOnAddClickListener, isOnwer)
            }
            is DetailChannelVoiceHolder -> {
                holder.onBind(mData[position])
            }
            is DetailChannelDynamicHolder -> {
                holder.onBind(mData[position])
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null type maps to 0, so that row is created as a title row.
        return mData[position].type?.toInt() ?: 0
    }

    interface OnTitleClickListener{
        fun onClick(holder: BaseHolder)
    }

    interface OnAddSettingsClickListener{
        fun onSettings(holder: BaseHolder,title:String,data: TreeChannelItem)
        fun onClick(holder: BaseHolder,title:String,data: TreeChannelItem)
    }
}
