/*
 * Bottom sheet prompting about phone push. getInstance builds it with an empty argument Bundle,
 * and the caller attaches an action through setOpenPhonePushCallBack. Tapping the confirm view
 * runs that action and closes the sheet, while cancel just closes it.
 */
package com.ralrora.module_message.ui.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_message.R

class OpenPhonePushDialog : BaseBottomSheetDialog() {
    private var deleteCallback: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.message_dialog_open_push

    override fun initView() {
    }

    override fun initListener() {
       requireView().findViewById<TextView>(R.id.btn_delete_group).setOnOneClick {
           // When no action was set, the confirm tap is ignored and the sheet stays open;
           // otherwise the action runs first and dismiss follows.
           deleteCallback?.apply {
               this()
               dismiss()
           }
       }
        requireView().findViewById<Button>(R.id.cancel).setOnOneClick {
            dismiss()
        }
    }

    fun setOpenPhonePushCallBack(deleteCallback: (() -> Unit)?): OpenPhonePushDialog {
        this.deleteCallback = deleteCallback
        return this
    }

    override fun initData() {
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun startObserve() {
    }

    companion object {
        fun getInstance(): OpenPhonePushDialog {
            val dialog = OpenPhonePushDialog()
            val bundle = Bundle()
            dialog.arguments = bundle
            return dialog
        }
    }
}
