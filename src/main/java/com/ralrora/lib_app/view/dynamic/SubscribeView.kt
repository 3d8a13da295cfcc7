package com.ralrora.lib_app.view.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrora.lib_app.R
import com.ralrora.lib_app.ext.setOnOneClick

/**
 * description: 关注按钮
 * Shows "关注", or "已关注" while selected (setSelected); a tap goes to attentionClick or, when
 * selected, to attentionEdClick.
 */
class SubscribeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var mSubscribeViewClickListener: SubscribeViewClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.dynamic_view_subscribe, this, true)
        setOnOneClick {
            if (isSelected) {
                mSubscribeViewClickListener?.attentionEdClick()
            } else {
                mSubscribeViewClickListener?.attentionClick()
            }
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findViewById<TextView>(R.id.txt_subscribe)?.setText(
            if (selected) R.string.app_subscribed else R.string.app_subscribe
        )
    }

    fun setSubscribeViewClickListener(listener: SubscribeViewClickListener?) {
        mSubscribeViewClickListener = listener
    }

    interface SubscribeViewClickListener {
        /**
         * 点击关注
         */
        fun attentionClick()

        /**
         * 点击已关注
         */
        fun attentionEdClick()
    }
}
