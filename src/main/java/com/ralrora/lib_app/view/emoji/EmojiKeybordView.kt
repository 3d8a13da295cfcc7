package com.ralrora.lib_app.view.emoji

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.ralrora.lib_app.R
import com.ralrora.lib_app.ext.setOnOneClick

/**
 * 输入框页面
 */
class EmojiKeybordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.app_layout_input_keybord, this, true)
        findViewById<ImageView>(R.id.keybord_send).isEnabled = false
        findViewById<EmojiInputEditTextView>(R.id.keybord_edittext)
            .setOnSpecialTextChangeListener(object : InputSpecialTextChangeListener {
                override fun onAfterHide() {
                    mOnEventListener?.onAfterAitHide()
                }

                override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, count: Int) {
                    // The send button is enabled only while the trimmed text is non-empty, so
                    // whitespace alone cannot be sent.
                    text?.apply {
                        findViewById<ImageView>(R.id.keybord_send).isEnabled = toString().trim().isNotEmpty()
                    }
                }

                override fun onAfterAitTextChangeListener(content: String, start: Int, end: Int) {
                    mOnEventListener?.onAfterAitTextChangeListener(content, start, end)
                }

                override fun onAfterChannelTextChangeListener(content: String, start: Int, end: Int) {
                    mOnEventListener?.onAfterChannelTextChangeListener(content, start, end)
                }
            })
        // Losing or gaining focus re-disables send when the field holds only whitespace; the event
        // is forwarded regardless.
        findViewById<EmojiInputEditTextView>(R.id.keybord_edittext)
            .onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (findViewById<EmojiInputEditTextView>(R.id.keybord_edittext)
                    .text
                    .toString()
                    .trim()
                    .isEmpty()
            ) {
                findViewById<ImageView>(R.id.keybord_send).isEnabled = false
            }
            mOnEventListener?.onEditTextFocusChangeListener(hasFocus)
        }


        // The Editable passed out is the live field text; it is cleared right after the callback,
        // so a listener that needs the content must read or copy it during the call.
        findViewById<ImageView>(R.id.keybord_send).setOnClickListener {
            findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).text?.apply {
                // 发送文本
                mOnEventListener?.onSendListener(this)
            }
            // Clearing fires onTextChanged with empty text, which disables send again.
            findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).setText("")
        }
        findViewById<ImageView>(R.id.keybord_emoji).setOnClickListener { }
        findViewById<ImageView>(R.id.keybord_picture).setOnClickListener {
            // The soft keyboard is hidden before the picture callback so the picker is not covered
            // by it.
            KeyboardUtils.hideSoftInput(this)
            mOnEventListener?.onPictureListener()
        }
        findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).setOnOneClick {
            mEditTextCallback?.invoke(findViewById<EmojiInputEditTextView>(R.id.keybord_edittext))
        }
    }

    fun setPictureSelected(isSelected: Boolean) {
    }

    /**
     * Start and end are passed unchanged to the edit view, which places the mention.
     */
    fun addAit(content: String, start: Int, end: Int, id: String, color: String?) {
        findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).addAit(content, start, end, id, color)
    }
    fun addChannelAit(content: String, start: Int, end: Int) {
        findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).addChannel(content, start, end)
    }

    var mOnEventListener: OnEventListener? = null

    var mEditTextCallback: ((edit: EditText) -> Unit)? = null

    /**
     * Inserts the emoji at the cursor: appended when the cursor is at the end, otherwise spliced
     * between head and tail. E.g. text "abcd", cursor 2, emoji "X" gives "abXcd" with the cursor
     * at 3.
     */
    fun setEmojiView(emoji: String) {
        val endPoint = findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).selectionStart
        val length = findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).text.toString().length
        // A selectionStart of -1 (no cursor) fails this check and then makes substring throw.
        if (endPoint == findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).text.toString().length) {
            findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).append(emoji)
        } else {
            val head =
                findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).text.toString()
                    .substring(0, endPoint)
            val end =
                findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).text.toString()
                    .substring(endPoint, length)
            // setText rebuilds from a plain String, so spans already in the field (such as mention
            // image spans) are not carried into the new text.
            findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).setText(head + emoji + end)
            // Without this, setText would leave the cursor at the start; placing it after the
            // emoji keeps further inserts in order.
            findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).setSelection(head.length + emoji.length)
        }
    }

    /**
     * Making the field non-focusable stops it from raising the keyboard; taps reach the callback
     * through setOnOneClick instead.
     */
    fun setEditTextClick(editTextCallback: (edit: EditText) -> Unit) {
        mEditTextCallback = editTextCallback
        findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).isFocusable = false
    }

    /**
     * 回调
     */
    fun setEventListener(onEventListener: OnEventListener) {
        mOnEventListener = onEventListener
    }

    fun getPictureView(): ImageView {
        return findViewById(R.id.keybord_picture)
    }

    fun getEditView(): EmojiInputEditTextView {
        return findViewById(R.id.keybord_edittext)
    }

    fun getEmojiView(): ImageView {
        return findViewById(R.id.keybord_emoji)
    }

    /**
     * In both branches send starts disabled; with permission it becomes enabled once text is
     * typed, without it the field itself is disabled and the hint explains why.
     */
    fun setPermission(hasPermission: Boolean) {
        if (hasPermission) {
            findViewById<ImageView>(R.id.keybord_picture).isEnabled = true
            findViewById<ImageView>(R.id.keybord_emoji).isEnabled = true
            findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).isEnabled = true
            findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).hint = ""
            findViewById<ImageView>(R.id.keybord_send).isEnabled = false
        } else {
            findViewById<ImageView>(R.id.keybord_picture).isEnabled = false
            findViewById<ImageView>(R.id.keybord_emoji).isEnabled = false
            findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).isEnabled = false
            findViewById<EmojiInputEditTextView>(R.id.keybord_edittext).hint = "您暂时没有发言权限"
            findViewById<ImageView>(R.id.keybord_send).isEnabled = false
        }
    }

    /**
     * Overrides the text-based enable state directly; the next text change or focus loss may reset
     * it.
     */
    fun sendEnable(enable: Boolean) {
        findViewById<ImageView>(R.id.keybord_send).isEnabled = enable
    }

    interface OnEventListener {
        //艾特补充回调
        fun onAfterAitTextChangeListener(content: String, start: Int, end: Int)
        fun onAfterChannelTextChangeListener(content: String, start: Int, end: Int)
        fun onAfterAitHide()

        //发送点击
        fun onSendListener(edit: Editable)

        //图片点击
        fun onPictureListener()

        //输入框焦点变化
        fun onEditTextFocusChangeListener(hasFocus: Boolean)
    }

    /**
     * 设置图片数量显示
     */
    fun setPictureSize(size: Int) {
        // A count of 0 hides the badge; any other value, including a negative one, is shown as its
        // number.
        if (size == 0) {
            findViewById<TextView>(R.id.txt_picture_number).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.txt_picture_number).text =
                size.toString()
            findViewById<TextView>(R.id.txt_picture_number).visibility =
                View.VISIBLE
        }
    }

}
