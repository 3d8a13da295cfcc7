/*
 * Builds a settings row with a label, a right-hand text, a right icon, a small image to the left
 * of the right text, an optional bottom text and a background container. The constructor inflates
 * the layout and then applies the XML attributes once. After that, callers change the row through
 * setters and getters that look each child up by id on every call. Each optional part stays hidden
 * unless its attribute enables it, but setRightContent makes the right text visible whenever it
 * sets a value.
 */
package com.ralrora.lib_app.view.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ralrora.lib_app.R
import com.ralrora.lib_base.widget.RCImageView

class CommunitySettingView : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.community_view_settings, this)
        initAttrs(attrs)
    }

    /**
     * Without attributes the layout's defaults stay, including whatever images and visibility it
     * declares.
     */
    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val typedArray = resources
            .obtainAttributes(attrs, R.styleable.CommunitySettingView)
        val content = typedArray.getString(R.styleable.CommunitySettingView_community_content_text)
        val rightText = typedArray.getString(R.styleable.CommunitySettingView_community_right_content)
        val isVisibilityRight = typedArray.getBoolean(R.styleable.CommunitySettingView_community_right_visibility, false)
        // Both image ids fall back to default drawables, so each icon is always given a drawable
        // below, even when its visibility flag keeps it hidden.
        val rightImgId = typedArray.getResourceId(R.styleable.CommunitySettingView_community_right_img, R.mipmap.icon_default)
        val rightImgVisibility = typedArray.getBoolean(R.styleable.CommunitySettingView_community_right_img_visibility, false)
        val rightContentLeftImgId = typedArray.getResourceId(R.styleable.CommunitySettingView_community_right_content_left_img, R.mipmap.icon_channel_default)
        val rightContentLeftImgVisibility = typedArray.getBoolean(R.styleable.CommunitySettingView_community_right_content_left_img_visibility, false)
        val isVisibilityBottom = typedArray.getBoolean(R.styleable.CommunitySettingView_community_bottom_content_visibility, false)
        val viewContent = typedArray.getString(R.styleable.CommunitySettingView_community_bottom_content)
        val bdId = typedArray.getResourceId(R.styleable.CommunitySettingView_community_bg,
            R.drawable.app_bg_theme_color_30_press)
        typedArray.recycle()
        (findViewById<TextView>(R.id.view_item_content)).text = content ?: ""
        (findViewById<TextView>(R.id.view_right_content)).text = rightText ?: ""
        (findViewById<TextView>(R.id.view_right_content)).visibility = if (isVisibilityRight) View.VISIBLE else View.GONE
        (findViewById<RCImageView>(R.id.view_item_right_img_icon)).visibility = if (rightImgVisibility) View.VISIBLE else View.GONE
        (findViewById<RCImageView>(R.id.view_item_right_img_icon)).setImageDrawable(resources.getDrawable(rightImgId))
        (findViewById<ImageView>(R.id.view_item_right_content_left_img)).visibility = if (rightContentLeftImgVisibility) View.VISIBLE else View.GONE
        (findViewById<ImageView>(R.id.view_item_right_content_left_img)).setImageDrawable(resources.getDrawable(rightContentLeftImgId))
        (findViewById<TextView>(R.id.view_item_bottom_txt_content)).visibility = if (isVisibilityBottom) View.VISIBLE else View.GONE
        (findViewById<TextView>(R.id.view_item_bottom_txt_content)).text = viewContent ?: ""
        findViewById<ConstraintLayout>(R.id.container).setBackgroundResource(bdId)
    }

    /**
     * Unlike the XML flag, this always makes the right text visible, even when the value is an
     * empty string.
     */
    fun setRightContent(value: String) {
        findViewById<TextView>(R.id.view_right_content).setText(value)
        findViewById<TextView>(R.id.view_right_content).visibility = View.VISIBLE
    }

    /**
     * Gives callers the right icon to load images into; its visibility stays as the attributes
     * left it.
     */
    fun getRightImg(): RCImageView? {
        return this.findViewById<RCImageView>(R.id.view_item_right_img_icon)
    }

    /**
     * The attribute step never touches this child, so its state comes only from the layout and
     * from callers.
     */
    fun getRightColorImg(): ImageView? {
        return this.findViewById<ImageView>(R.id.view_item_right_img_icon_color)
    }

    /**
     * Only hides the view_item_right_img child; no method here shows it again.
     */
    fun setRightImgeIconVisiblity() {
        this.findViewById<ImageView>(R.id.view_item_right_img).visibility = View.GONE
    }

    /**
     * Replaces the label text that the content attribute set.
     */
    fun setContent(value: String) {
        findViewById<TextView>(R.id.view_item_content).setText(value)
    }
}
