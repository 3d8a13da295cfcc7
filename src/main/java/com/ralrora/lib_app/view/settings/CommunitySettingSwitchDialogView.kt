/*
 * Builds a settings row from an inflated layout holding a label, an optional bottom text, a switch
 * and a background container, filled once from XML attributes. The constructors chain down to the
 * three-argument one, which inflates the layout into this view before reading attributes, so every
 * findViewById call can find its child. After that, the switch state is read and written only
 * through the two accessors, which look the switch up again on each call.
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

class CommunitySettingSwitchDialogView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.community_view_checkbox_settings_dialog, this)
        initAttrs(attrs)
    }

    /**
     * Returns at once for a view created in code without attributes, leaving the layout's own
     * texts, visibility and background in place.
     */
    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val typedArray = resources
            .obtainAttributes(attrs, R.styleable.CommunitySettingSwitchDialogView)
        val content = typedArray.getString(R.styleable.CommunitySettingSwitchDialogView_community_content_text_switch_dialog)
        val isVisibilityBottom = typedArray.getBoolean(R.styleable.CommunitySettingSwitchDialogView_community_bottom_content_visibility_switch_dialog, false)
        val viewContent = typedArray.getString(R.styleable.CommunitySettingSwitchDialogView_community_bottom_content_switch_dialog)
        val isChecked = typedArray.getBoolean(R.styleable.CommunitySettingSwitchDialogView_community_switch_ischecked_dialog, false)
        // Missing attributes fall back to empty text, a hidden bottom text, an unchecked switch
        // and this default drawable; the array is recycled before the views are touched because
        // every value has already been copied out.
        val bdId = typedArray.getResourceId(R.styleable.CommunitySettingSwitchDialogView_community_switch_bg_dialog,
            R.drawable.app_bg_theme_color_30_press)
        typedArray.recycle()
        (findViewById<TextView>(R.id.view_item_content_switch)).text = content ?: ""
        (findViewById<TextView>(R.id.view_item_bottom_txt_content_switch)).visibility = if (isVisibilityBottom) View.VISIBLE else View.GONE
        (findViewById<TextView>(R.id.view_item_bottom_txt_content_switch)).text = viewContent ?: ""
        (findViewById<Switch>(R.id.view_item_right_switch)).isChecked = isChecked
        findViewById<ConstraintLayout>(R.id.container).setBackgroundResource(bdId)
    }

    /**
     * Reports the switch's current state, whether it came from the attribute, from setIsChecked or
     * from the user.
     */
    fun getIsChecked(): Boolean {
        return (findViewById<Switch>(R.id.view_item_right_switch)).isChecked
    }

    fun setIsChecked(isChecked: Boolean) {
        (findViewById<Switch>(R.id.view_item_right_switch)).isChecked = isChecked
    }
}
