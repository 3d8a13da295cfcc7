/*
 * Binds one search-result row for a community server and highlights the typed search key inside
 * the server name. onBind fills the icon, description, and online and member counts, then hands
 * the name to setKeyValue. setKeyValue builds a spannable copy of the name with the matched
 * characters tinted.
 */
package com.ralrora.module_community.ui.holder

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R

class CommunitySearchHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind(bean: CommunityServerDetailBean?, key: String?) {
        bean?.let { bean ->
            setKeyValue(itemView.findViewById(R.id.search_txt_title), key, bean.server_name)
            ImageLoader.loadBanner(mContext,bean.banner?:"",itemView.findViewById<RCImageView>(R.id.search_rcimg_icon))
            // A null description falls back to the fixed placeholder text.
            itemView.findViewById<TextView>(R.id.search_txt_tip).text = bean.server_desc ?: "这个人很懒,什么也没有填~~"
            itemView.findViewById<TextView>(R.id.search_txt_online_count).text = "${bean.online_num}在线"
            itemView.findViewById<TextView>(R.id.search_txt_people_count).text = "${bean.joined_num}成员"
        }

    }

    fun setKeyValue(textView: TextView, key: String?, content: String?) {
        // With no key the name is shown plain. A null name with a non-empty key leaves the view's
        // text untouched.
        if(key.isNullOrEmpty()){
            textView.text = content
        }else{
            content?.let {
                val builder = SpannableStringBuilder(it)
                // Each key character is matched case-insensitively on its own, not as a substring.
                // For content Hello and key lo, l is found at index 2 and o at 4, so those two
                // letters are tinted.
                for (i in 0 until key.length) {
                    //先把标题内容转为小写 然后去查找符合的content下标
                    val indexOf = content.toLowerCase()
                        .indexOf(Character.toLowerCase(key[i]), 0, false)
                    if (indexOf >= 0) {
                        val span = SpannableString((content)[indexOf].toString())
                        span.setSpan(object : ClickableSpan(){
                            override fun onClick(widget: View) {
                                // The click does nothing but report the view to the analytics
                                // helper. The visible effect is the theme_blue, non-underlined
                                // text from updateDrawState.
                                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = itemView.resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
                                ds.isUnderlineText = false
                            }
                        },0,span.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Replacing one character with a one-character span keeps the builder the
                        // same length as content, so indexes found in content stay valid for later
                        // key characters.
                        builder.replace(indexOf, indexOf + 1, span)
                    }
                }
                textView.text = builder
            }
        }
    }
}
