/*
 * Shows a hidden-by-default placeholder with an icon and message, set up from XML attributes, for
 * empty content or a network error. showEmptyView and showNetError make it visible and set
 * isError, which decides whether a tap on the container fires the retry callback. hideEmptyView
 * hides it again. Both callbacks are read at click time, so they can be set before or after the
 * view is shown.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrora.lib_app.R
import com.ralrora.lib_app.ext.setOnOneClick

class EmptyView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * True only after showNetError and false after showEmptyView; hideEmptyView leaves it
     * unchanged, so a later container tap still follows the last show call.
     */
    private var isError = false
    private var btnEmptyClickCallback: (() -> Unit)? = null
    private var netErrorClickCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.app_view_empty, this, true)
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView)
        // getString returns null for an attribute absent from the XML, so that text view or button
        // keeps the visibility the layout declares.
        val emptyContent = typedArray.getString(R.styleable.EmptyView_empty_content)
        val emptyBtnContent = typedArray.getString(R.styleable.EmptyView_empty_btn_content)

        if (emptyContent != null) {
            findViewById<TextView>(R.id.text_empty_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_empty_content).text = emptyContent
        }

        if (emptyBtnContent != null) {
            findViewById<TextView>(R.id.btn_empty).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_empty).text = emptyBtnContent
        }

        // Both strings are read before the typed array is recycled; nothing reads from it after
        // this.
        typedArray.recycle()

        // With no callback set, the safe call makes button taps do nothing.
        findViewById<TextView>(R.id.btn_empty).setOnOneClick { btnEmptyClickCallback?.invoke() }
        // Tapping the container only retries when a network error is shown
        findViewById<LinearLayout>(R.id.rc_rl_container).setOnOneClick {
            if (isError) netErrorClickCallback?.invoke()
        }
        // Stays hidden whatever the attributes say, until a show method is called.
        this.visibility = View.GONE
    }

    fun setBtnEmptyClickCallback(btnEmptyClickCallback: (() -> Unit)?) {
        this.btnEmptyClickCallback = btnEmptyClickCallback
    }

    fun setNetErrorClickCallback(netErrorClickCallback: (() -> Unit)?) {
        this.netErrorClickCallback = netErrorClickCallback
    }

    /**
     * Changes only the icon and optionally the text; visibility and isError are untouched, so a
     * view that is still GONE stays hidden, and null text keeps the previous message.
     */
    fun setEmptyBg(resId: Int, text: String? = null) {
        findViewById<ImageView>(R.id.img_icon).setImageResource(resId)
        if (text != null) {
            findViewById<TextView>(R.id.text_empty_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_empty_content).text = text
        }
    }

    fun showNetError(error: String) {
        this.isError = true
        this.visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_empty_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_empty_content).text = error
        findViewById<ImageView>(R.id.img_icon).setImageResource(R.mipmap.app_icon_net_error)
    }

    /**
     * A null iconRes falls back to the default empty icon, so showEmptyView("No data") shows
     * icon_empty.
     */
    fun showEmptyView(content: String, iconRes: Int? = null) {
        this.isError = false
        this.visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_empty_content).text = content
        findViewById<TextView>(R.id.text_empty_content).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_icon).setImageResource(iconRes ?: R.mipmap.icon_empty)
    }

    fun hideEmptyView() {
        this.visibility = View.GONE
    }
}
