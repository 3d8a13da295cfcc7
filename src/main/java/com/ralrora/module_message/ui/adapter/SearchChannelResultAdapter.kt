/*
 * Lists channel search results, binding each Channel's name and icon into a message_item_channel
 * row. setSearchContent stores the query and rebinds every row. onBindViewHolder then hands each
 * item to SearchChannelHolder.onBind, which highlights the query characters in the name through
 * setKeyValue and loads the server icon. The query is shared state read at bind time, so rows
 * bound before setSearchContent show the name without highlighting.
 */
package com.ralrora.module_message.ui.adapter

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.message.model.bean.Channel
import com.ralrora.module_message.R

class SearchChannelResultAdapter : BaseAdapter<SearchChannelResultAdapter.SearchChannelHolder, Channel>() {


    inner class SearchChannelHolder(itemView: View) : BaseHolder(itemView) {
        fun onBind(data: Channel) {
            setKeyValue(itemView.findViewById(R.id.channel_name), mSearchContent, data.channel_name,itemView)
            // A null server_icon is passed on as an empty string, so ImageLoader.loadIcon decides
            // what that shows.
            ImageLoader.loadIcon(itemView.context, data.server_icon ?: "", itemView.findViewById<RCImageView>(R.id.channel_icon))

        }
    }


    // Colors the first occurrence of each search character in content
    fun setKeyValue(textView: TextView, value: String?, content: String?, itemView: View) {
        // A null or empty query shows the name as it is. A null name with a non-empty query sets
        // no text at all.
        if (value == null || value.isEmpty()) {
            textView.text = content
        } else if (content != null) {

            val builder = SpannableStringBuilder(content)
            for (i in 0 until value.length) {
                // The search always starts at 0 in a lowercased copy, so a repeated query
                // character hits the same spot. For example, query "aa" on "Banana" colors only
                // index 1.
                val indexOfKey = content.toLowerCase().indexOf(value[i].toLowerCase(), 0)
                if (indexOfKey >= 0) {
                    val span = SpannableString(content[indexOfKey].toString())
                    span.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = itemView.resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
                            ds.isUnderlineText = false
                        }
                    }, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Swapping one character for a one-character span keeps the length, so indices
                    // found in later passes still line up with builder.
                    builder.replace(indexOfKey, indexOfKey + 1, span)
                }
            }
            textView.text = builder

        }
    }

    private var mSearchContent: String? = null
    fun setSearchContent(value:String){
        mSearchContent = value
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SearchChannelHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.onBind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchChannelHolder {
        return SearchChannelHolder(holderCreateView(parent, R.layout.message_item_channel))
    }
}
