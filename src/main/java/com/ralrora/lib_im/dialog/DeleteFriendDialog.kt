/*
 * Shows a confirmation dialog for removing a friend, with optional body text. getInstance stores
 * that text in the fragment arguments and initView copies it into the layout. Cancel only
 * dismisses, while confirm runs the callback from setSureCallback and then dismisses.
 */
package com.ralrora.lib_im.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_im.R

class DeleteFriendDialog : BaseDialog() {
    companion object {
        /**
         * A null content leaves the layout's own text in txt_content untouched, because initView
         * only writes when the stored string is non-null.
         */
        fun getInstance(content: String? = null): DeleteFriendDialog {
            val dialog = DeleteFriendDialog()
            val args = Bundle().apply {
                putString("content", content)
            }
            dialog.arguments = args
            return dialog
        }
    }
    private var mSureCallback: (() -> Unit)? = null
    override fun getLayoutId(): Int
        = R.layout.im_dialog_delete_friend

    override fun initView() {
        arguments?.getString("content")?.let {
            requireView().findViewById<TextView>(R.id.txt_content).text=it
        }
    }
    override fun initListener() {
        requireView().findViewById<Button>(R.id.dialog_txt_cancel)
            .setOnOneClick {
                dismiss()
            }
        requireView().findViewById<Button>(R.id.dialog_txt_sure)
            .setOnOneClick {
                // The field is read at tap time, so a callback set after the dialog is shown still
                // applies; with none set, confirm neither runs anything nor dismisses.
                mSureCallback?.let {
                    it.invoke()
                    dismiss()
                }
            }
    }

    /**
     * Returns the dialog itself so the call can be chained onto getInstance.
     */
    fun setSureCallback(callback: (() -> Unit)?):DeleteFriendDialog {
        mSureCallback = callback
        return this
    }
    override fun initData() {

    }

    override fun startObserve() {
    }
}
