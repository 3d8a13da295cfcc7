/*
 * Collects a line of text in a bottom sheet and hands it to the caller's callback when the confirm
 * text is tapped. A text watcher keeps the confirm control's enabled state and a character counter
 * in step with the field's contents.
 */
package com.ralrora.module_community.ui.dialog.settings

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_base.ext.listener.textWatcher
import com.ralrora.module_community.R

class CreatorDescInputDialog : BaseBottomSheetDialog() {

    companion object {
        fun getInstance(): CreatorDescInputDialog {
            val dialog = CreatorDescInputDialog()
            Bundle()
            return dialog
        }

    }

    /**
     * Receives the entered text and the dialog. While it is null, tapping confirm neither
     * dismisses the sheet nor reports anything.
     */
    private var mOnButtonClick: ((String, Dialog?) -> Unit)? = null

    override fun getLayoutId() = R.layout.community_dialog_setting_creator_desc

    /**
     * Not chainable; it must be called before the user can tap confirm.
     */
    fun setOnButtonClickListener(callback: (String, Dialog?) -> Unit) {
        mOnButtonClick = callback
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun startObserve() {
    }

    override fun initListener() {
        requireView().findViewById<EditText>(R.id.app_dialog_input_edit).textWatcher {
            // Confirm is enabled only for non-empty text, and a null sequence counts as enabled
            // with length 0. For example, "abc" enables it and shows 3.
            onTextChanged { s, _, _, _ ->
                requireView().findViewById<TextView>(R.id.app_dialog_input_txt_sure).isEnabled =
                    s?.isNotEmpty() ?: true
                requireView().findViewById<TextView>(R.id.app_dialog_input_txt_length).text =
                    (s?.length ?: 0).toString()
            }
        }
        requireView().findViewById<ImageView>(R.id.app_dialog_input_close).setOnClickListener {
            // Clears the field only; the sheet stays open.
            requireView().findViewById<EditText>(R.id.app_dialog_input_edit).setText("")
        }
        requireView().findViewById<TextView>(R.id.app_dialog_input_txt_sure).setOnClickListener {
            // The dialog is dismissed before the callback runs. The text is still read from the
            // view afterwards, and the same dialog reference is passed on.
            mOnButtonClick?.let { callback ->
                dialog?.dismiss()
                callback(
                    requireView().findViewById<EditText>(R.id.app_dialog_input_edit).text.toString(), dialog
                )
            }
        }
    }

    override fun handleOtherEvent(event: Any) {
    }
}
