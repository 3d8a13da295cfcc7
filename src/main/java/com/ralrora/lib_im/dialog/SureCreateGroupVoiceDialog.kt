/*
 * A confirmation dialog for creating a group voice session. Cancel dismisses it, and sure runs the
 * callback set through setSureCallback and then dismisses.
 */
package com.ralrora.lib_im.dialog

import android.os.Bundle
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_im.R
import kotlinx.android.synthetic.main.im_dialog_sure_create_voice.*

class SureCreateGroupVoiceDialog : BaseDialog() {


    companion object{
        fun getInstance(): SureCreateGroupVoiceDialog {
            val dialog = SureCreateGroupVoiceDialog()
            val bundle = Bundle()
            // An empty Bundle is attached, so the dialog has no arguments to read.
            dialog.arguments = bundle
            return dialog
        }
    }

    private var mSureCallback:(() -> Unit)? = null


    override fun getLayoutId(): Int = R.layout.im_dialog_sure_create_voice

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
        dialog_txt_cancel.setOnOneClick {
            dismiss()
        }
        dialog_txt_sure.setOnOneClick {
            // If no callback was set, tapping sure does nothing and the dialog stays open.
            mSureCallback?.let {
                it()
                dismiss()
            }
        }
    }

    override fun startObserve() {
    }

    // Returns this so the call can be chained after getInstance.
    fun setSureCallback(sureCallback:(() -> Unit)?): SureCreateGroupVoiceDialog{
        this.mSureCallback = sureCallback
        return this
    }

}
