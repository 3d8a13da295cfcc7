/*
 * Shows a gift dialog built from its layout, with no data or observers. The close icon and the
 * cancel button both dismiss it. Instances come from getInstance, which passes no arguments.
 */
package com.ralrora.module_message.ui.dialog

import android.widget.ImageView
import android.widget.TextView
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_message.R

class GiftDialog : BaseDialog() {

    override fun getLayoutId(): Int = R.layout.message_dialog_gitf

    override fun initView() {
    }

    override fun initListener() {
        // dialog?. skips the dismiss while no Dialog object exists.
        requireView().findViewById<ImageView>(R.id.img_close).setOnOneClick { dialog?.dismiss() }
        requireView().findViewById<TextView>(R.id.btn_cancel).setOnOneClick { dialog?.dismiss() }
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    companion object {
        fun getInstance(): GiftDialog {
            return GiftDialog()
        }
    }
}
