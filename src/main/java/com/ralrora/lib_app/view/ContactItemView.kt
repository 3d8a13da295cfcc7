/*
 * Builds a reusable contact row: a header avatar, a main text, an optional right-hand text and
 * icon, a subtitle line with text and image, a status icon and an online-state badge. The
 * constructor inflates the layout, then reads the XML attributes into fields and applies them once
 * to the child views. After that, each public setter looks up its child view by id and changes it
 * directly, so the fields no longer track what is on screen. setKeyValue colours the matched
 * characters of the main text, and setOnlineStatus maps a status code to a badge icon.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.R
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.widget.RCImageView

import java.util.Locale

class ContactItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyle: Int =0) : RelativeLayout(context, attrs, defStyle) {
    private var headerSrc = R.mipmap.icon_default
    /**
     * Always set in initAttrs, with a null attribute falling back to "", so reading it after
     * construction is never uninitialized.
     */
    private lateinit var contentText: String
    private lateinit var rightText: String
    private var imgStatus = 0
    private var rightTextVisibility = false
    private var rightImgVisibility = false
    private var rightTextSubtitle = ""
    private var rightTextSubtitleVisibility = false
    private var rightImgSubtitle = 0
    private var rightImgSubtitleVisibility = false
    private var imgStatusVisibility = false
    private var keyValue :String? = null
    /**
     * The layout must be inflated before initAttrs, because initAttrs finds its children by id and
     * would get null views otherwise.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.app_view_contact,this,true)
        initAttrs(attrs)
    }
    private fun initAttrs(
        attrs: AttributeSet?
    ) {
        // The styled attributes are read into fields or locals first and only then recycled, since
        // the TypedArray must not be used after recycle().
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ContactItemView)
        headerSrc = attributes.getResourceId(R.styleable.ContactItemView_header_src, R.mipmap.icon_default_header)
        contentText = attributes.getString(R.styleable.ContactItemView_content_text) ?: ""
        rightText = attributes.getString(R.styleable.ContactItemView_right_text) ?: ""
        rightTextVisibility = attributes.getBoolean(R.styleable.ContactItemView_right_text_visibility, false)
        rightImgVisibility = attributes.getBoolean(R.styleable.ContactItemView_right_img_visibility, false)
        rightTextSubtitle = attributes.getString(R.styleable.ContactItemView_right_text_subtitle) ?: ""
        rightTextSubtitleVisibility =
            attributes.getBoolean(R.styleable.ContactItemView_right_text_subtitle_visibility, false)
        rightImgSubtitle = attributes.getResourceId(R.styleable.ContactItemView_right_img_subtitle,0)
        rightImgSubtitleVisibility =
            attributes.getBoolean(R.styleable.ContactItemView_right_img_subtitle_visibility, false)
        imgStatus = attributes.getResourceId(R.styleable.ContactItemView_iv_status_img, R.mipmap.icon_call_voice)
        imgStatusVisibility = attributes.getBoolean(R.styleable.ContactItemView_iv_status_visibility, false)
        // When no contact_bg is given, the row falls back to the app_bg_theme_color_new_press
        // drawable.
        val drawApp_theme_color_new_press = attributes.getResourceId(R.styleable.ContactItemView_contact_bg,R.drawable.app_bg_theme_color_new_press)

        attributes.recycle()
        findViewById<ConstraintLayout>(R.id.container).setBackgroundResource(drawApp_theme_color_new_press)
        // A non-empty subtitle text forces its flag true, whatever the XML visibility attribute
        // says; a resource id of 0 means no subtitle image.
        if (rightTextSubtitle.isNotEmpty()) {
            rightTextSubtitleVisibility = true
            findViewById<LinearLayout>(R.id.ll_subtitle).visibility = View.VISIBLE
        }
        if (rightImgSubtitle!=0) {
            rightImgSubtitleVisibility = true
            ImageLoader.displayImage(context, rightImgSubtitle, findViewById<ImageView>(R.id.iv_subtitle))
        }

        // Both subtitle views are hidden here, but their final visibility is decided a few lines
        // down by the two subtitle flags.
        findViewById<ImageView>(R.id.iv_subtitle).visibility = View.GONE
        findViewById<TextView>(R.id.tv_subtitle).visibility = View.GONE
        findViewById<HeaderView>(R.id.header).setMessageUrl(headerSrc)
        findViewById<TextView>(R.id.tv_content).setText(contentText)
        findViewById<ImageView>(R.id.right_icon).visibility = if (rightImgVisibility) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.right_content).visibility = if (rightTextVisibility) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.right_content).text = rightText
        findViewById<TextView>(R.id.tv_subtitle).visibility = if (rightTextSubtitleVisibility) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_subtitle).visibility = if (rightImgSubtitleVisibility) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_subtitle).text = rightTextSubtitle
        findViewById<ImageView>(R.id.iv_status).visibility= if (imgStatusVisibility) View.VISIBLE else View.GONE
        // The status image is loaded even when the view is hidden, so showing iv_status later
        // displays it without another load.
        ImageLoader.displayImage(context, imgStatus, findViewById<ImageView>(R.id.iv_status))

    }
    fun setHeader(value : Int){

    }


    /**
     * Replaces the main text as plain text, dropping any highlight spans set by setKeyValue.
     */
    fun setContentText(content: String) {
        val findViewById = findViewById<TextView>(R.id.tv_content)
        findViewById.text = content
    }


     /**
      * Passes the url and id straight to HeaderView.setMessageUrl; the Int resource form of the
      * same call is used only during init.
      */
     fun setHeader(url:String,id:String){
        val findViewById2 = findViewById<HeaderView>(R.id.header)
        findViewById2.setMessageUrl(url,id)
    }
    /**
     * Gives callers the header child itself, for settings this class does not wrap.
     */
    fun getHeader(): HeaderView = findViewById<HeaderView>(R.id.header)

    /**
     * Shows the right icon together with the text, whatever right_img_visibility was in XML.
     */
    fun setRightContent(conent: String) {
        findViewById<ImageView>(R.id.right_icon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_content).text = conent
    }
    fun setRightContentBg(conent: String) {
        findViewById<ImageView>(R.id.right_icon).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_content).text = conent
        // Only the text view gets the dialog_bg_color background; the icon keeps its own.
        findViewById<TextView>(R.id.right_content).setBackgroundColor(resources.getColor(R.color.dialog_bg_color))
    }
    /**
     * Hides only the text; the right icon keeps its current visibility.
     */
    fun setRightContentGone() {
        findViewById<TextView>(R.id.right_content).visibility = View.GONE
    }
    fun setRightEnable(enable: Boolean) {
        findViewById<TextView>(R.id.right_content).isEnabled = enable
    }
    /**
     * Unlike the image setters, this also shows the ll_subtitle container, which init shows only
     * when XML gave subtitle text.
     */
    fun setSubtitle(string: String) {
        findViewById<TextView>(R.id.tv_subtitle).text = string
        findViewById<LinearLayout>(R.id.ll_subtitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_subtitle).visibility = View.VISIBLE
    }
    fun setSubtitleImg(imgRes: Int){
        findViewById<ImageView>(R.id.iv_subtitle).visibility = View.VISIBLE
        ImageLoader.displayImage(context,imgRes,findViewById<ImageView>(R.id.iv_subtitle))

    }
    /**
     * Shows both subtitle views and writes the fixed prefix before the name; a null argument is
     * rendered as the text null by the string template.
     */
    fun setSubtitleImgVisibility(playing: String?){
        findViewById<ImageView>(R.id.iv_subtitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_subtitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_subtitle).text = "正在玩  $playing"

    }
    fun setSubtitleImgGone(){
        findViewById<ImageView>(R.id.iv_subtitle).visibility = View.GONE
        findViewById<TextView>(R.id.tv_subtitle).visibility = View.GONE

    }
    fun setSubtitleImg(url: String){
        findViewById<ImageView>(R.id.iv_subtitle).visibility = View.VISIBLE
        ImageLoader.displayImage(context,url,findViewById<ImageView>(R.id.iv_subtitle))

    }
    fun setStatusImg(imgRes: Int){
        findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
        ImageLoader.displayImage(context,imgRes,findViewById<ImageView>(R.id.iv_status))

    }
    fun setStatusImgVisibility(){
        findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.icon_call_voice)
    }
    /**
     * Resetting to the default call icon means a later setStatusImgVisibility shows that icon
     * rather than whatever was last loaded.
     */
    fun setStatusImgGone(){
        findViewById<ImageView>(R.id.iv_status).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.icon_call_voice)
    }
    fun setStatusImg(url: String){
        findViewById<ImageView>(R.id.iv_status).visibility = View.VISIBLE
        ImageLoader.displayImage(context,url,findViewById<ImageView>(R.id.iv_status))

    }
    /**
     * An empty or null value shows content unchanged; a null content with a non-empty value leaves
     * the text untouched. Otherwise each character of value is matched case-insensitively against
     * content, and the first match of each is replaced by a blue, non-underlined clickable span.
     * For example, value "ab" and content "Cabbage" give lowercase "cabbage", so indexes 1 and 2
     * are coloured; a repeated query character hits the same index again.
     */
    fun setKeyValue(value : String?, content: String?){
        if(value.isNullOrEmpty()){
            findViewById<TextView>(R.id.tv_content).text = content
            return
        }
        if(content!=null){
            val builder = SpannableStringBuilder(content)
            for (i in value.indices) {
                val string = content.lowercase(Locale.getDefault()).indexOf(value[i].lowercaseChar(), 0, false)
            if(string>=0){
                val span = SpannableString(content[string].toString())
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // A tap only reports the click to the Sensors Data tracker; no other action is
                    // attached.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    //设置字体颜色
                    ds.color = findViewById<TextView>(R.id.tv_content).resources.getColor(R.color.theme_blue)
                    //设置是否显示下划线
                    ds.isUnderlineText = false
                }
            }
                    span.setSpan(clickableSpan, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // A one-character span replaces a one-character range, so the builder keeps
                    // the same length and later indexes from content still line up.
                    builder.replace(string, string+1, span)
                }}
            findViewById<TextView>(R.id.tv_content).setText(builder)

        }

    }
    /**
     * Both badge views are made visible first. Codes "1" and "4" pick the computer-online and
     * phone-online icons, "3" picks icon_distrub, and "2" and any other string, including an empty
     * one, fall back to the offline icon.
     */
    fun setOnlineStatus(status : String) {
        findViewById<ImageView>(R.id.home_mine_img_status_bg).visibility = View.VISIBLE
        findViewById<RCImageView>(R.id.home_mine_img_status).visibility = View.VISIBLE

        when (status) {
            "1" -> {
                findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_friend_info_computer_online)
            }
            "2" ->
                findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_offline)
            "3" -> {
                findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_distrub)
            }
            "4" ->
                findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_friend_info_phone_online)
            else ->
                findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_offline)
        }
    }

}
