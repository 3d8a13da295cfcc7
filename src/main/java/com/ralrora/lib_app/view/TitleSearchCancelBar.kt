/*
 * Gives the same search field behaviour as the other search bar, but it is dismissed through a
 * cancel text instead of a back image, and the current query can be read back at any time. Text
 * set by typing, by setContent or by the clear image all passes through one watcher. That watcher
 * toggles the clear image and forwards the text to the registered change lambda.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrora.lib_app.R
import com.ralrora.lib_base.ext.listener.textWatcher

class TitleSearchCancelBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.app_view_title_search_cancel_bar, this)
        initAttrs(attrs)
    }

    /**
     * Although it is set by setOnBackClickListener, this fires when the cancel text is tapped.
     */
    private var mCallBack: (() -> Unit)? = null
    private var mOnChangeCallBack: ((String) -> Unit)? = null

    fun setOnBackClickListener(callback: () -> Unit) {
        mCallBack = callback
    }


    val searchContent: String
        get() {
            // Read live from the field, so it matches the last text passed to the change callback.
            return findViewById<EditText>(R.id.titlebar_edit_search).text.toString()
        }

    /**
     * Triggers the change callback, because setText fires the watcher below.
     */
    fun setContent(value: String) {
        findViewById<EditText>(R.id.titlebar_edit_search).setText(value)
    }

    fun setOnChangeCallBack(onChangeCallBack: (String) -> Unit) {
        mOnChangeCallBack = onChangeCallBack
    }


    private fun initAttrs(attrs: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TitleSearchCancelBar)
        val hitText = typeArray.getString(R.styleable.TitleSearchCancelBar_cancel_hint_text)
        typeArray.recycle()
        if (hitText != null) {
            findViewById<EditText>(R.id.titlebar_edit_search).hint = hitText
        }
        findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            mCallBack?.invoke()
        }
        findViewById<EditText>(R.id.titlebar_edit_search).textWatcher {
            onTextChanged { s, _, _, _ ->
                // Clear button is hidden only when the text is empty
                findViewById<ImageView>(R.id.titlebar_img_clear).visibility =
                    if (s?.length == 0) GONE else VISIBLE
                mOnChangeCallBack?.invoke(s.toString())
            }
        }
        findViewById<ImageView>(R.id.titlebar_img_clear).setOnClickListener {
            findViewById<EditText>(R.id.titlebar_edit_search).setText("")
        }
    }


}
