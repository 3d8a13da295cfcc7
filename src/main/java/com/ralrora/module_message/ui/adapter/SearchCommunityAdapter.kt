/*
 * Lists community (Server) search results in message_item_community_result rows, loading each
 * server's icon and highlighting the current query inside its name. setSearchContent stores the
 * query and rebinds every row. onBindViewHolder reads the query at bind time and passes it with
 * server_name to setKeyValue. setKeyValue builds a SpannableStringBuilder with the matched
 * characters recolored. The holder adds no behavior, so all view lookups happen in
 * onBindViewHolder.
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
import com.ralrora.lib_model.message.model.bean.Server
import com.ralrora.module_message.R

class SearchCommunityAdapter :BaseAdapter<SearchCommunityAdapter.SearchCommunityHolder,Server>(){
    inner class SearchCommunityHolder(itemView: View) : BaseHolder(itemView)

    private var mSearchContent: String? = null
    fun setSearchContent(value:String){
        mSearchContent = value
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: SearchCommunityHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // run scopes the Server as this@run, while apply makes the row view the receiver, so
        // findViewById and context resolve on holder.itemView.
        getItem(position)?.run {
            holder.itemView.apply {
                val icon = this@run.server_icon
                // With a null server_icon, no image load is started.
                if (icon != null) {
                    ImageLoader.loadIcon(context, icon, findViewById<RCImageView>(R.id.search_item_recommend_community_icon))
                }
                setKeyValue(findViewById<TextView>(R.id.search_item_community_name),mSearchContent,this@run.server_name,holder.itemView)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCommunityHolder {
        return SearchCommunityHolder(holderCreateView(parent,R.layout.message_item_community_result))
    }

    // Colors the first occurrence of each search character in content
    fun setKeyValue(textView: TextView, value: String?, content: String?,itemView: View) {
        if (value == null || value.isEmpty()) {
            textView.text = content
        } else if (content != null) {

            val builder = SpannableStringBuilder(content)
            for (i in 0 until value.length) {
                // For query "ab" on "Cab", 'a' is found at 1 and 'b' at 2, so both get the
                // theme_blue span. A query character missing from the name is skipped.
                val indexOfKey = content.toLowerCase().indexOf(value[i].toLowerCase(), 0)
                if (indexOfKey >= 0) {
                    val span = SpannableString(content[indexOfKey].toString())
                    span.setSpan(object : ClickableSpan() {
                        // Tapping the span only reports the view click to the Sensors Data
                        // tracker.
                        override fun onClick(widget: View) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // The color is read from the row's resources on every draw. Underline
                            // is turned off so the span looks like plain colored text.
                            ds.color = itemView.resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
                            ds.isUnderlineText = false
                        }
                    }, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.replace(indexOfKey, indexOfKey + 1, span)
                }
            }
            textView.text = builder

        }
    }
}
