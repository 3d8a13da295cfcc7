/*
 * Inflates a title bar layout into this RelativeLayout and sets up its left label, centre title,
 * right text button and back image from XML attributes at construction. Back-image and right-text
 * clicks are forwarded to lambdas registered later through the setters, and until then a click
 * does nothing. All later state lives in the child views, which the setters and rightTextEnable
 * change directly.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrora.lib_app.R

class TitleBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Runs before the callback fields below are initialised. This works only because the listeners
     * read those fields at click time; any value assigned to them here would be reset to null by
     * their initialisers.
     */
    init {
        // Attaching the layout to this view must come first, since initAttrs finds the children by
        // id.
        LayoutInflater.from(context).inflate(R.layout.app_view_title_bar, this)
        initAttrs(attrs)
    }

    private var mCallBack: (() -> Unit)? = null
    private var mRightCallBack: (() -> Unit)? = null

    fun setOnBackClickListener(callback: () -> Unit) {
        mCallBack = callback
    }

    fun setOnRightClickListener(callback: () -> Unit) {
        mRightCallBack = callback
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        val leftContent = typeArray.getString(R.styleable.TitleBar_left_content)
        val centerContent = typeArray.getString(R.styleable.TitleBar_center_content)
        val rightEnable = typeArray.getBoolean(R.styleable.TitleBar_right_visibility, false)
        val rightBgColor = typeArray.getDrawable(R.styleable.TitleBar_right_bg_color)
        val rightTxtEnable = typeArray.getBoolean(R.styleable.TitleBar_right_enable, false)
        val rightContent = typeArray.getString(R.styleable.TitleBar_right_content)
        // All attribute values are read before recycling, because the array must not be used
        // afterwards.
        typeArray.recycle()
        // An empty or absent attribute leaves the label's visibility as the layout defines it.
        if (!leftContent.isNullOrEmpty()) {
            findViewById<TextView>(R.id.titlebar_txt_left).visibility = View.VISIBLE
            findViewById<TextView>(R.id.titlebar_txt_left).text = leftContent
        }
        if (!centerContent.isNullOrEmpty()) {
            findViewById<TextView>(R.id.titlebar_txt_center).visibility = View.VISIBLE
            findViewById<TextView>(R.id.titlebar_txt_center).text = centerContent
        }
        if (!rightContent.isNullOrEmpty()) {
            findViewById<TextView>(R.id.titlebar_txt_right).text = rightContent
        }
        if (rightBgColor != null) {
            findViewById<TextView>(R.id.titlebar_txt_right).setBackgroundDrawable(rightBgColor)
        }
        // Without right_enable the right text starts disabled, and without right_visibility it is
        // GONE.
        findViewById<TextView>(R.id.titlebar_txt_right).isEnabled = rightTxtEnable
        findViewById<ImageView>(R.id.titlebar_img_back).setOnClickListener {
            mCallBack?.invoke()
        }
        if (rightEnable) {
            findViewById<TextView>(R.id.titlebar_txt_right).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.titlebar_txt_right).visibility = View.GONE
        }
        findViewById<TextView>(R.id.titlebar_txt_right).setOnClickListener {
            mRightCallBack?.invoke()
        }
    }

    fun setRightText(content: String) {
        findViewById<TextView>(R.id.titlebar_txt_right).text = content
    }

    /**
     * Unlike the other setters, this forces the label visible even if left_content was absent.
     */
    fun setLeftText(value: String) {
        findViewById<TextView>(R.id.titlebar_txt_left).text = value
        findViewById<TextView>(R.id.titlebar_txt_left).visibility = VISIBLE
    }

    fun setTitleText(value: String) {
        findViewById<TextView>(R.id.titlebar_txt_center).text = value
    }

    var rightTextEnable: Boolean
        get() = findViewById<TextView>(R.id.titlebar_txt_right).isEnabled
        set(enable) {
            findViewById<TextView>(R.id.titlebar_txt_right).isEnabled = enable
        }
}
