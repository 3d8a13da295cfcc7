/*
 * Confirmation bottom sheet with a confirm button and a cancel button. The caller supplies the
 * confirm action through setSureCallback, which chains after getInstance. Tapping confirm runs
 * that action and then dismisses, while cancel only dismisses. The observe, data, view and event
 * hooks are left empty.
 */
package com.ralrora.module_user.ui.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_user.R

class ClearCatchDialog : BaseBottomSheetDialog() {

    /**
     * While this is null, confirm only dismisses.
     */
    private var mSureCallback: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.user_dialog_clear_cache
    override fun startObserve() {
    }

    override fun initData() {
    }

    override fun initView() {
    }

    fun setSureCallback(callback: (() -> Unit)?): ClearCatchDialog {
        mSureCallback = callback
        return this
    }


    override fun initListener() {
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        requireView().findViewById<TextView>(R.id.dialog_quit_community_btn_leave).setOnOneClick {
            mSureCallback?.invoke()
            dismiss()
        }

        requireView().findViewById<Button>(R.id.dialog_quit_community_btn_cancel).setOnOneClick {
            dismiss()
        }
    }

    companion object {
        fun getInstance(): ClearCatchDialog {
            return ClearCatchDialog().apply {
                arguments = Bundle()
            }
        }

    }


    override fun handleOtherEvent(event: Any) {

    }
}
