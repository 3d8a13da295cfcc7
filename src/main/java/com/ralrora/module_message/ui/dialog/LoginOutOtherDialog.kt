/*
 * Bottom sheet that asks the user to confirm an action. The caller chains setOpenPhonePushCallBack
 * after getInstance to register the action. The confirm view runs that action and then closes the
 * sheet, while the cancel button only closes it.
 */
package com.ralrora.module_message.ui.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_message.R

class LoginOutOtherDialog : BaseBottomSheetDialog() {
    private var deleteCallback: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.message_dialog_login_out_other

    override fun initView() {
    }

    override fun initListener() {
       requireView().findViewById<TextView>(R.id.btn_delete_group).setOnOneClick {
           // With no callback registered, a confirm tap does nothing and the sheet stays open;
           // otherwise the callback runs before dismiss.
           deleteCallback?.apply {
               this()
               dismiss()
           }
       }
        requireView().findViewById<Button>(R.id.cancel).setOnOneClick {
            dismiss()
        }
    }

    fun setOpenPhonePushCallBack(deleteCallback: (() -> Unit)?): LoginOutOtherDialog {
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
        fun getInstance(): LoginOutOtherDialog {
            // The empty Bundle gives the fragment non-null arguments, though nothing reads from
            // them.
            val dialog = LoginOutOtherDialog()
            val bundle = Bundle()
            dialog.arguments = bundle
            return dialog
        }
    }
}
