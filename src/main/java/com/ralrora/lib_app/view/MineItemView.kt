/*
 * Builds a settings-style row from an inflated layout, with a content text, an optional status
 * group, right-side text, an avatar, an arrow image and a left update badge. XML attributes set
 * its first state once in init. The public setters later change single parts, and each setter that
 * sets a text or status also makes that part visible.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.ralrora.lib_app.R
import kotlinx.android.synthetic.main.app_view_mine_item_view.view.*

class MineItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated with this as root, so the children attach here and the synthetic
        // view properties below resolve against them; initAttrs must run after this.
        LayoutInflater.from(context).inflate(R.layout.app_view_mine_item_view, this)
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // With no attributes, as when the view is built from code, every child keeps the state
        // given in the layout file.
        attrs?.let {
            // Resources.obtainAttributes reads only the attributes written on the tag, without
            // applying theme or style defaults.
            val array = resources.obtainAttributes(it, R.styleable.MineItemView)
            val contentText = array.getString(R.styleable.MineItemView_mine_content_text)
            val statusVisibility = array.getBoolean(R.styleable.MineItemView_status_visibility, false)
            val status = array.getIndex(R.styleable.MineItemView_status)
            val rightContent = array.getString(R.styleable.MineItemView_mine_right_content)
            val rightContentVisibility = array.getBoolean(R.styleable.MineItemView_mine_right_visibility, false)
            val rightHeader = array.getResourceId(R.styleable.MineItemView_mine_right_header, R.mipmap.icon_default)
            val rightHeaderVisibility = array.getBoolean(R.styleable.MineItemView_mine_right_header_visibility, false)
            val leftUpdateNew = array.getBoolean(R.styleable.MineItemView_mine_update_left_visibility, false)
            val itemBg = array.getResourceId(R.styleable.MineItemView_mine_item_bg, R.drawable.app_bg_theme_color_30_new_press)
            // Unlike the other visibility flags, the arrow image is visible by default.
            val rightImgVisibility = array.getBoolean(R.styleable.MineItemView_mine_right_entry_img_visibility, true)
            // Every value is read before recycling, so the array is not used afterwards.
            array.recycle()
            container.setBackgroundResource(itemBg)
            // The arrow uses INVISIBLE rather than GONE, so hiding it keeps its space in the row;
            // setRightImgGone does the same.
            view_mine_item_right_img.visibility = if(rightImgVisibility) VISIBLE else INVISIBLE
            view_mine_item_content.text = contentText
            view_mine_item_group_status.visibility = if(statusVisibility) VISIBLE else View.GONE
            view_mine_item_right_content.visibility = if(rightContentVisibility) VISIBLE else View.GONE
            view_mine_item_right_content.text = rightContent
            txt_left_update_new.visibility = if(leftUpdateNew) VISIBLE else View.GONE
            view_mine_item_right_header.visibility = if(rightHeaderVisibility) VISIBLE else View.GONE
        }
    }

    /**
     * 显示更新红点
     */
    fun setUpdateVisibility() {
        txt_left_update_new.visibility = VISIBLE
    }

    /**
     * 消失更新红点
     */
    fun setUpdateGson() {
        txt_left_update_new.visibility = GONE
    }

    /**
     * 获取头像View
     */
    fun getHeader(): HeaderView {
        return view_mine_item_right_header
    }

    // This also shows the right text, which the XML flag may have left GONE.
    fun setRightContent(value: String) {
        view_mine_item_right_content.visibility = VISIBLE
        view_mine_item_right_content.text = value
    }

    fun setRightImgGone() {
        view_mine_item_right_img.visibility = INVISIBLE
    }

    /**
     * 设置右边状态
     */
    fun setRightStatus(value: String) {
        view_mine_item_group_status.visibility = VISIBLE
        // Codes 1 to 4 all show "在线" and differ only in the icon: 1 computer, 4 phone, 2 stealth,
        // 3 distrub. Any other string, including an empty one, shows "离线" with the offline icon.
        // For example, setRightStatus("4") shows 在线 with the phone-online icon.
        when (value) {
            "1" -> {
                view_mine_item_status.text = "在线"
                view_mine_item_status_img.setImageResource(R.mipmap.icon_friend_info_computer_online)
            }
            "4" -> {
                view_mine_item_status.text = "在线"
                view_mine_item_status_img.setImageResource(R.mipmap.icon_friend_info_phone_online)
            }
            "2" -> {
                view_mine_item_status.text = "在线"
                view_mine_item_status_img.setImageResource(R.mipmap.icon_stealth)
            }
            "3" -> {
                view_mine_item_status.text = "在线"
                view_mine_item_status_img.setImageResource(R.mipmap.icon_distrub)
            }
            else -> {
                view_mine_item_status.text = "离线"
                view_mine_item_status_img.setImageResource(R.mipmap.icon_offline)
            }
        }
    }
}
