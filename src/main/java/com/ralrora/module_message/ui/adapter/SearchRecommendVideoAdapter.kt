/*
 * Binds video posts (DynamicEntity) into rows with a cover image, title, author avatar, author
 * nickname and view count. onBindViewHolder hands each item to the holder's onBind, which returns
 * early on null. Otherwise onBind fills the views found on the row. Like the other search
 * adapters, this one keeps a search text whose setter rebinds all rows. Its setKeyValue helper
 * colors the characters of a text that match that search text.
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
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.module_message.R
import java.util.Locale

class SearchRecommendVideoAdapter :
    BaseAdapter<SearchRecommendVideoAdapter.RecommendCommunityHolder, DynamicEntity>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendCommunityHolder {
        return RecommendCommunityHolder(
            holderCreateView(
                parent,
                R.layout.message_item_dynamic_video
            )
        )
    }

    override fun onBindViewHolder(holder: RecommendCommunityHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.onBind(getItem(position))
    }

    private var mSearchContent: String? = null
    fun setSearchContent(value: String) {
        this.mSearchContent = value
        // notifyDataSetChanged makes every row bind again after the text changes.
        notifyDataSetChanged()
    }

    // Highlights, for each character of the search text, its first case-insensitive match in the content
    fun setKeyValue(textView: TextView, value: String?, content: String?, itemView: View) {
        // A null or empty search text shows the content as is; null content with a search text
        // leaves the view unchanged.
        if (value.isNullOrEmpty()) {
            textView.text = content
        } else if (content != null) {
            val builder = SpannableStringBuilder(content)
            value.forEach { char ->
                content.run {
                    // Only the first case-insensitive occurrence of each search character is
                    // found. For search "AB" in "abab", indices 0 and 1 are colored and the later
                    // "ab" stays plain.
                    val index = this.lowercase(Locale.getDefault()).indexOf(char.lowercaseChar())
                    if (index >= 0) {
                        // The styled character is copied from content, so its original case is
                        // kept.
                        val spannableString = SpannableString(this[index].toString())
                        spannableString.setSpan(object : ClickableSpan() {
                            // Tapping a highlighted character only reports the widget to the
                            // Sensors analytics helper.
                            override fun onClick(widget: View) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)        //设置文字的颜色
                                ds.color =
                                    itemView.resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
                                //去掉下划线
                                ds.isUnderlineText = false
                            }
                        }, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Swapping one character for a one-character span keeps the length, so
                        // indices found on content stay valid in the builder.
                        builder.replace(index, index + 1, spannableString)
                    }
                }
            }
            textView.text = builder
        }
    }

    inner class RecommendCommunityHolder(itemView: View) : BaseHolder(itemView) {
        fun onBind(item: DynamicEntity?) {
            // Null items return before any view is touched.
            if (item == null) return
            with(itemView) {
                // The cover is loaded only when at least one image exists. Only the first image is
                // used, prefixed with ConstantUtils.IMAGE_PATH to form its address.
                if (!item?.images.isNullOrEmpty()) {
                    ImageLoader.displayImage(
                        itemView.context,
                        (ConstantUtils.IMAGE_PATH + item?.images?.first())
                            .orEmpty(),
                        findViewById<RCImageView>(R.id.img_community_icon)
                    )
                }
                findViewById<TextView>(R.id.txt_comment_content).apply {
                    text = item?.title
                }
                // The header view is given the author only when one is present.
                item?.author?.let {
                    findViewById<HeaderView>(R.id.comment_header).setMessageUrl(
                        it
                    )
                }

                findViewById<TextView>(R.id.txt_comment_nickname).apply {
                    text = item?.author?.nickname
                }
                findViewById<TextView>(R.id.txt_view_cnt).apply {
                    // For 300 views this reads "300浏览".
                    text = "${item?.view_cnt}浏览"
                }
            }
        }
    }
}
