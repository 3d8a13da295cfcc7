/*
 * Fills text views: the setAitText overloads set the text, run matching passes in a fixed order
 * and restore the text on any exception, while setKeyValue shows the first occurrence of a key in
 * theme blue.
 */
@file:JvmName("TextViewExtKt")

package com.ralrora.lib_app.ext

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.R
import com.ralrora.lib_app.view.emoji.AitTextUnClickView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.community.model.entity.TreeChannelItem

fun AitTextView.setAitText(content: String?, authors: List<Author>?,mRoleList: List<RoleBean>?) {
    // <br> tags become newlines before the matching passes run.
    this.text = content?.replace("<br>", "\n")
    try {
        matchAitString(authors)
        matchRoleAitString(mRoleList)
        // matchHtml receives the raw content, still containing <br>, or an empty string when
        // content is null.
        matchHtml(content ?: "")
    } catch (e: Exception) {
        // Any exception from a pass resets the text to the converted content, replacing whatever
        // the passes had set.
        this.text = content?.replace("<br>", "\n")
    }
}
/**
 * Same as the three-list overload, with a channel pass between the role and HTML passes.
 */
fun AitTextView.setAitText(content: String?, authors: List<Author>?, mRoleList: List<RoleBean>?, mChannelList: List<TreeChannelItem>?) {
    this.text = content?.replace("<br>", "\n")
    try {
        matchAitString(authors)
        matchRoleAitString(mRoleList)
        matchChannelAitString(mChannelList)
        matchHtml(content ?: "")
    } catch (e: Exception) {
        this.text = content?.replace("<br>", "\n")
    }
}
fun AitTextUnClickView.setAitText(content: String?, authors: List<Author>?,mRoleList: List<RoleBean>?){
    try {
        // Unlike the AitTextView overloads, <br> tags stay as they are and no HTML pass runs.
        this.text = content
        matchAitString(authors)
        matchRoleAitString(mRoleList)
    } catch (e: Exception) {
        this.text = content
    }
}
/**
 * 设置待高亮显示的文本
 */
fun TextView.setKeyValue(textView: TextView, value:String?,content: String?) {
    val tvContent = content
    // A null key counts as empty, and an empty key sets content unchanged.
    val tvKey: String = (value ?: "") as String
    if (TextUtils.isEmpty(tvKey)) {
        textView.setText(tvContent)
        return
    }
    // With a nonempty key, null content returns without touching textView.
    if (tvContent == null) return
    val builder = SpannableStringBuilder(tvContent)
    val span = SpannableString(tvKey)
    // The span only reports the click for tracking and draws the key in theme blue without an
    // underline.
    span.setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The receiver supplies only resources; the text goes to the textView parameter.
            ds.color = this@setKeyValue.resources.getColor(R.color.theme_blue)
            ds.isUnderlineText = false
        }
    }, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // Only the first occurrence is replaced, e.g. "hello world" with key "world" gives start 6 and
    // swaps indices 6 to 11 for the span.
    val start = tvContent.indexOf(tvKey)
    if (start == -1) {
        textView.setText(tvContent)
        return
    }
    builder.replace(start, start + tvKey.length, span)
    textView.setText(builder)
}
