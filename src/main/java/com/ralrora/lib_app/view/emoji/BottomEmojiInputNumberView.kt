/*
 * A RelativeLayout holding a bottom bar with an emoji button, a picture button and a "current /
 * total" count readout, which passes button taps to one optional BottomClickListener. The listener
 * is looked up at tap time, so it can be set, replaced or cleared after construction, and taps do
 * nothing while it is null. The count texts are written straight into their TextViews whenever the
 * caller updates them.
 */
package com.ralrora.lib_app.view.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrora.lib_app.R
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.ext.gone

class BottomEmojiInputNumberView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so the layout is inflated and the buttons are wired
     * once per instance, whichever constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.app_layout_bottom_emoji_input_number, this, true)

        // 点击表情按钮回调给监听者
        findViewById<ImageView>(R.id.img_emoji).setOnOneClick {
            mBottomClickListener?.emojiClick()
        }
        // 照片按钮默认隐藏
        findViewById<ImageView>(R.id.keybord_picture).gone()
        findViewById<ImageView>(R.id.keybord_picture).setOnOneClick {
            mBottomClickListener?.pictureClick()
        }
    }




    fun setTotal(count:String){
        // The separator is added here, so setTotal("200") beside setCurrentCount("12") reads as
        // "12 / 200".
        findViewById<TextView>(R.id.txt_total).text=" / $count"
    }

    /**
     * 设置当前已输入的字数
     */
    fun setCurrentCount(count: String) {
        findViewById<TextView>(R.id.txt_current_count).text = count
    }



    private var mBottomClickListener:BottomClickListener? = null

    fun setBottomClickListener(mBottomClickListener:BottomClickListener?){
        this.mBottomClickListener = mBottomClickListener
    }


    interface BottomClickListener{
        /**
         *  点击表情按钮
         */
        fun emojiClick()

        /**
         *  点击照片按钮
         */
        fun pictureClick()
    }




    /**
     * Hands out the button views so a caller can change them, e.g. showing the picture button that
     * is hidden at construction.
     */
    fun getEmojiView() = findViewById<ImageView>(R.id.img_emoji)

    fun getPictureView() = findViewById<ImageView>(R.id.keybord_picture)

}
