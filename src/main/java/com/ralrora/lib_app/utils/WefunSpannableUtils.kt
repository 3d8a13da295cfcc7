/*
 * Truncates text to four laid-out lines with a clickable blue "...查看全部" tail, and recolors a
 * leading nickname in a TextView as a clickable span. Truncation measures the content with a
 * StaticLayout as wide as the screen minus 40dp, so the result holds only when the view really
 * spans that width. The nickname helpers read the view's current text, replace its first
 * characters with the span and write it back, so the text must already be set and start with the
 * nickname.
 */
package com.ralrora.lib_app.utils

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.widget.TextView
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.R

object WefunSpannableUtils {

    /**
     * @desc 动态识别是否超过4行，截取 超过4行展示 ...查看全部
     * @params tv   textview
     * @params content  文本内容
     */
    fun getLastIndexForlimit(tv: TextView, maxLine: Int, content: String,context: Context,clickCallAble:()->Unit) {
        // Measuring with the view's own paint makes line breaks follow its text size and typeface.
        val paint: TextPaint = tv.getPaint()
        val widthPixels = context.resources.displayMetrics.widthPixels
        // For a 1080 px wide screen at density 3 this is 1080 - 120 = 960 px.
        val textWidth = widthPixels - dip2px(context, 40f)
        // Only lineCount and getLineStart are read from this layout, so the spacing arguments
        // don't change where lines break.
        val medium = StaticLayout(
            content,
            paint,
            textWidth,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0f,
            false
        )

        //用于判断是否超过指定行，如果是就截取超出的部分，在后面拼接更多
        if (medium.lineCount > 4) {
            // Cuts just before the start of line five, minus one more char and the length of the
            // "查看全部" suffix, so "..." plus that suffix fits on line four. Content with very short
            // lines keeps this index at zero or above.
            val lastCharShowExceptMore =
                content.substring(0, (medium.getLineStart(4) - 1 - "查看全部".length).coerceAtLeast(0))
            // If line five starts at index 80, the cut keeps 80 - 1 - 4 = 75 characters, and this
            // string is 82 characters long.
            val lastStr = "$lastCharShowExceptMore...查看全部"
            val style = SpannableString(lastStr)
            // The span covers only the last four characters, so the "..." stays plain. A click
            // runs the callback and then reports the click to the analytics SDK.
            style.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    clickCallAble?.invoke()
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);

                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#598CE9")//设置文字颜色
                    ds.isUnderlineText = false      //去除超链接的下划线
                }
            }, lastStr.length - "查看全部".length, lastStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            //设置SpannableString
            tv.text = style
            tv.isSelected = true
        } else {
            //设置文本
            tv.text = content
            // Clears any listener set on this view earlier, so short text is not clickable.
            tv.setOnClickListener(null)
        }
    }


    fun TopStringUtil(str: String, context: Context): SpannableString? {
        return null
    }

    fun EssenceStringUtil(str: String, context: Context): SpannableString? {
        return null
    }


    /** * 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
    fun dip2px(mContext: Context, dpValue: Float): Int {
        // Adding 0.5 before truncating rounds to nearest: 40dp at density 2.75 gives 110 + 0.5 =
        // 110.5, so 110 px.
        val scale = mContext.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }


    //用户昵称点击
    fun setCommentContent(context: Context, tv: TextView, nickName: String) {
        // Starting from the view's current text keeps the rest of the comment and its existing
        // spans.
        val ssb = SpannableStringBuilder(tv.text)
        val ss = SpannableString(nickName)
        // A click only reports to the analytics SDK. The flag 33 equals SPAN_EXCLUSIVE_EXCLUSIVE,
        // so text inserted at either edge does not join the span.
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    context.resources.getColor(R.color.text_color_subtitle)//设置文字颜色
                ds.isUnderlineText = false      //去除超链接的下划线
            }
        }, 0, ss.length, 33)
        // The text must begin with the nickname; if it is shorter than nickName, replace throws
        // IndexOutOfBoundsException.
        ssb.replace(0, nickName.length, ss)
        tv.text = ssb
    }

    /**
     * Works the same as setCommentContent but colors the nickname with the theme blue resource.
     */
    fun setCommentContentBlue(context: Context, tv: TextView, nickName: String) {
        val ssb = SpannableStringBuilder(tv.text)
        val ss = SpannableString(nickName)
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color =
                    context.resources.getColor(R.color.theme_blue)//设置文字颜色
                ds.isUnderlineText = false      //去除超链接的下划线
            }
        }, 0, ss.length, 33)
        ssb.replace(0, nickName.length, ss)
        tv.text = ssb
    }

}
