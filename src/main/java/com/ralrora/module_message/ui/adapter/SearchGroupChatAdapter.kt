/*
 * Binds group chat search results (Crowd items) into rows showing an icon, a name and a member
 * count. In each name, the characters that match the current search text are drawn in the theme
 * blue. setSearchContent stores the search text and triggers a full rebind, so every visible row
 * recomputes its highlight. onBindViewHolder then passes the stored text and the group's
 * channel_name to setKeyValue. Because each bind reads the latest value, the search text can be
 * set before or after the data.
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
import com.ralrora.lib_model.message.model.bean.Crowd
import com.ralrora.module_message.R
import java.util.Locale

class SearchGroupChatAdapter :
    BaseAdapter<SearchGroupChatAdapter.SearchGroupChatHolder, Crowd>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchGroupChatHolder {
        return SearchGroupChatHolder(holderCreateView(parent, R.layout.message_item_group_chat))
    }

    override fun onBindViewHolder(holder: SearchGroupChatHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position)
        if (item != null) {
            val itemView = holder.itemView
            // When the group has no icon, a bundled default header image is loaded instead.
            ImageLoader.loadIcon(
                itemView.context,
                item.icon ?: R.mipmap.icon_group_header_1,
                itemView.findViewById<RCImageView>(R.id.search_item_group_chat_icon)
            )
            itemView.findViewById<TextView>(R.id.search_item_group_chat_name).apply {
                // The name is rebuilt from scratch on every bind, so a highlight from an earlier
                // search never carries over to a recycled row.
                setKeyValue(this, mSearchContent, item?.channel_name, itemView)
            }
            itemView.findViewById<TextView>(R.id.search_item_group_chat_tip).apply {
                // For 12 members this shows "12  成员", with two spaces before the label.
                text = "${item.member_cnt}  成员"
            }
        }
    }

    private var mSearchContent: String? = null
    /**
     * notifyDataSetChanged rebinds every row, because any name could gain or lose highlighted
     * characters.
     */
    fun setSearchContent(value: String) {
        this.mSearchContent = value
        notifyDataSetChanged()
    }

    // Highlights, for each character of the search text, its first case-insensitive match in the content
    fun setKeyValue(textView: TextView, value: String?, content: String?, itemView: View) {
        // A null or empty search text shows the plain name; null content with a non-empty search
        // text leaves the view's text as it was.
        if (value.isNullOrEmpty()) {
            textView.text = content
        } else if (content != null) {
            val builder = SpannableStringBuilder(content)
            value.forEach { char ->
                content.run {
                    // Both sides are lowercased, so matching ignores case, and indexOf returns
                    // only the first hit. For search "ab" and name "Cab" the indices are 1 and 2.
                    // A repeated search character, as in "aa", finds index 1 twice and just
                    // restyles the same letter.
                    val index = this.lowercase(Locale.getDefault()).indexOf(char.lowercaseChar())
                    if (index >= 0) {
                        // The span wraps the character taken from the original content, so the
                        // shown letter keeps its case.
                        val spannableString = SpannableString(this[index].toString())
                        // The click handler only reports the widget to the Sensors analytics
                        // helper; the coloring comes from updateDrawState.
                        spannableString.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)        //设置文字的颜色
                                // The color is read from the item view's resources each time the
                                // span is drawn.
                                ds.color =
                                    itemView.resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
                                //去掉下划线
                                ds.isUnderlineText = false
                            }
                        }, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Replacing one character with a one-character span keeps the length, so
                        // indices computed on the unmodified content stay valid for later
                        // characters.
                        builder.replace(index, index + 1, spannableString)
                    }
                }
            }
            textView.text = builder
        }
    }

    inner class SearchGroupChatHolder(itemView: View) : BaseHolder(itemView)
}
