/*
 * Lists ChannelEntity results, each row showing the channel name and its icon. setKeyValue colors
 * the characters of a search string inside a given TextView. setSearchContent stores the search
 * text and redraws every row.
 */
package com.ralrora.module_message.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.module_message.R
import kotlinx.android.synthetic.main.message_item_channel.view.*

class SearchChannelAdapter : BaseAdapter<SearchChannelAdapter.SearchChannelHolder, ChannelEntity>() {


    private var mSearchContent: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchChannelHolder {
        return SearchChannelHolder(holderCreateView(parent,R.layout.message_item_channel))
    }

    override fun onBindViewHolder(holder: SearchChannelHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.onBind(getItem(position))
    }

    // The class is inner, so it can reach the adapter's members.
    inner class SearchChannelHolder(itemView: View) :
        BaseHolder(itemView) {
        fun onBind(data: ChannelEntity) {

            itemView.channel_name.text = data.channel_name

            // A null server_icon is passed as an empty string.
            ImageLoader.loadIcon(
                itemView.context,
                data.server_icon ?: "",
                itemView.channel_icon
            )

        }
    }


    // Colors each character of value that occurs in content (case-insensitive, first match only)
    fun setKeyValue(
        textView: TextView,
        value: String?,
        content: String?,
        itemView: View
    ) {
        // A null or empty search shows content unchanged. A null content with a non-empty search
        // leaves the TextView as it was.
        if (value.isNullOrEmpty()) {
            textView.text = content
            return
        }
        if (content == null) {
            return
        }
        val keyStringBuilder = SpannableStringBuilder(content)
        // Each search character colors only its first case-insensitive occurrence. For example,
        // search "ab" in "Abba" finds 'a' at 0 and 'b' at 1, so "Ab" is colored, and search "aa"
        // colors index 0 twice.
        for (index in value.indices) {
            val position = content.toLowerCase().indexOf(value[index].toLowerCase(), 0, false)
            if (position < 0) {
                continue
            }
            val nameValueSpan: SpannableString = SpannableString(content[position].toString())
            // The span's onClick is empty. It is used only to recolor the text through
            // updateDrawState, with the underline turned off.
            nameValueSpan.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = itemView.resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
                    ds.isUnderlineText = false
                }
            }, 0, nameValueSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Exactly one character is swapped for a one-character span, so the builder's indices
            // stay aligned with content and later positions still point at the right character.
            keyStringBuilder.replace(position, position + 1, nameValueSpan)
        }
        textView.text = keyStringBuilder
    }


    fun setSearchContent(value: String) {
        this.mSearchContent = value
        notifyDataSetChanged()
    }
}
