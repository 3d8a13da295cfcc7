/*
 * Builds the same kind of settings row as the dialog variant, with a label, an optional bottom
 * text, a switch and a background, but it also forwards taps on the switch to a callback the
 * caller supplies. The constructor inflates the layout first and then applies the XML attributes.
 * The tap listener is set up inside that attribute step, after its early return for a null
 * attribute set. The listener reads the callback field on each tap, so the callback can be
 * replaced at any time.
 */
package com.ralrora.lib_app.view.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ralrora.lib_app.R
import com.ralrora.lib_app.ext.setOnOneClick

class CommunitySettingSwitchView : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.community_view_checkbox_settings, this)
        initAttrs(attrs)
    }

    /**
     * Returns early when there are no attributes, which also skips attaching the tap listener
     * below.
     */
    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val typedArray = resources
            .obtainAttributes(attrs, R.styleable.CommunitySettingSwitchView)
        val content = typedArray.getString(R.styleable.CommunitySettingSwitchView_community_content_text_switch)
        val isVisibilityBottom = typedArray.getBoolean(R.styleable.CommunitySettingSwitchView_community_bottom_content_visibility_switch, false)
        val viewContent = typedArray.getString(R.styleable.CommunitySettingSwitchView_community_bottom_content_switch)
        val isChecked = typedArray.getBoolean(R.styleable.CommunitySettingSwitchView_community_switch_ischecked, false)
        val bdId = typedArray.getResourceId(R.styleable.CommunitySettingSwitchView_community_switch_bg,
            R.drawable.app_bg_theme_color_30_press)
        typedArray.recycle()
        (findViewById<TextView>(R.id.view_item_content_switch)).text = content ?: ""
        (findViewById<TextView>(R.id.view_item_bottom_txt_content_switch)).visibility = if (isVisibilityBottom) View.VISIBLE else View.GONE
        (findViewById<TextView>(R.id.view_item_bottom_txt_content_switch)).text = viewContent ?: ""
        (findViewById<Switch>(R.id.view_item_right_switch)).isChecked = isChecked
        (findViewById<Switch>(R.id.view_item_right_switch)).setOnOneClick {
            // The callback is read when the tap happens, not when the listener is attached, so one
            // set after inflation still takes effect; when it is null, the safe call skips it.
            onSwitchClick?.invoke(findViewById(R.id.view_item_right_switch))
        }
        findViewById<ConstraintLayout>(R.id.container).setBackgroundResource(bdId)
    }

    /**
     * Has the same effect as assigning onSwitchClick directly; passing null removes the callback.
     */
    fun setOnOnSwitchClick(onSwitchClick: ((Switch) -> Unit)?) {
        this.onSwitchClick = onSwitchClick
    }

    /**
     * Receives the switch itself, so the caller can read its isChecked after the tap.
     */
    var onSwitchClick: ((Switch) -> Unit)? = null

    fun getIsChecked(): Boolean {
        return (findViewById<Switch>(R.id.view_item_right_switch)).isChecked
    }

    fun setIsChecked(isChecked: Boolean) {
        (findViewById<Switch>(R.id.view_item_right_switch)).isChecked = isChecked
    }


}
