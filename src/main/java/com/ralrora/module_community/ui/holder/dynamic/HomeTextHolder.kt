/*
 * Binds a single text entry in the community list. It passes the TextView `text_content`, a line
 * limit of 4 and a fixed multi-line string to `WefunSpannableUtils.getLastIndexForlimit`, which
 * matches the class comment's four-line cap.
 */
package com.ralrora.module_community.ui.holder.dynamic

import android.view.View
import android.widget.TextView

import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.WefunSpannableUtils
import com.ralrora.module_community.R

/**
 * 此类主要是针对单独文字条目，正文最多显示4行
 */
class HomeTextHolder(view: View) : BaseHolder(view) {
    fun onBinder() {
        // The text, the limit 4 and `itemView.context` go in together. The trailing lambda is
        // empty, so anything the utility reports back through it is ignored. Every bind sets the
        // same text, whichever row this holder is reused for.
        WefunSpannableUtils.getLastIndexForlimit(itemView.findViewById<TextView>(R.id.text_content), 4,
                "函数意义：给SpannableString或SpannableStringBuilder特定范围的字符串设定Span样式，可以设置多个（比如同时加上下划线和删除线等），Falg参数标识了当在所标记范围前和标记范围后紧贴着插入新字符时的动作，即是否对新插入的字符应用同样的样式。\n" +
                        "\n" +
                        "end - start 为渲染的长度\n" +
                        "\n" +
                        "参数说明：\n" +
                        "object what ：对应的各种Span，后面会提到；\n" +
                        "int start：开始应用指定Span的位置，索引从0开始\n" +
                        "int end：结束应用指定Span的位置，特效并不包括这个位置。比如如果这里数为10（即第10个字符），第10个字符不会有任何特效。\n" +
                        "int flags：取值有如下四个\n" +
                        "Spannable.SPAN_EXCLUSIVE_EXCLUSIVE：前后都不包括，即在指定范围的前面和后面插入新字符都不会应用新样式\n" +
                        "Spannable.SPAN_EXCLUSIVE_INCLUSIVE ：前面不包括，后面包括。即仅在范围字符的后面插入新字符时会应用新样式\n" +
                        "Spannable.SPAN_INCLUSIVE_EXCLUSIVE ：前面包括，后面不包括。\n" +
                        "Spannable.SPAN_INCLUSIVE_INCLUSIVE ：前后都包括。\n" +
                        "\n" +
                        "将TextView中的文本（Android）设置成其他颜色（前景色）\n" +
                        "————————————————\n" +
                        "版权声明：本文为CSDN博主「示例作者」的原创文章，遵循CC 4.0 BY-SA版权协议，转载请附上原文出处链接及本声明。\n" +
                        "原文链接：https://blog.example/example_user/article/details/1", itemView.context) {}
    }
}
