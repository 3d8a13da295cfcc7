/*
 * Builds a search title bar from a back image, an edit field whose hint can come from XML, and a
 * clear image that empties the field. Every text change toggles the clear image and forwards the
 * new text to a registered lambda. Changes made through setSearchText or the clear button reach
 * that callback as well.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ralrora.lib_app.R
import com.ralrora.lib_base.ext.listener.textWatcher

class TitleSearchBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.app_view_title_search_bar, this)
        initAttrs(attrs)
    }

    private var mCallBack: (() -> Unit)? = null
    private var mOnChangeCallBack: ((String) -> Unit)? = null


    fun setOnBackClickListener(callback: () -> Unit) {
        mCallBack = callback
    }

    fun setOnChangeCallBack(onChangeCallBack: (String) -> Unit) {
        mOnChangeCallBack = onChangeCallBack
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TitleSearchBar)
        val hitText = typeArray.getString(R.styleable.TitleSearchBar_hint_text)
        typeArray.recycle()
        // Without the hint_text attribute, the layout's own hint is kept.
        if (hitText != null) {
            findViewById<EditText>(R.id.titlebar_edit_search).hint = hitText
        }
        findViewById<ImageView>(R.id.titlebar_img_back).setOnClickListener {
            mCallBack?.invoke()
        }
        findViewById<EditText>(R.id.titlebar_edit_search).textWatcher {
            onTextChanged { s, _, _, _ ->
                // Clear button is hidden only when the text is empty
                findViewById<ImageView>(R.id.titlebar_img_clear).visibility =
                    if (s?.length == 0) GONE else VISIBLE
                // Called with the whole current text on each change, including the empty text
                // after clearing.
                mOnChangeCallBack?.invoke(s.toString())
            }
        }
        findViewById<ImageView>(R.id.titlebar_img_clear).setOnClickListener {
            // Goes through the watcher, which then hides this button and reports an empty string.
            findViewById<EditText>(R.id.titlebar_edit_search).setText("")
        }
    }


    /**
     * Also fires the change callback, just as typing would.
     */
    fun setSearchText(value: String) {
        findViewById<EditText>(R.id.titlebar_edit_search).setText(value)
    }
}
