/*
 * A bottom-sheet confirmation dialog with an optional title, subtitle and confirm label, set
 * through chained setters. setTitle and setSureStr only store strings, so they must be called
 * before the view is built; initView then shows or hides each text. Cancel dismisses the sheet.
 * Confirm calls the supplied action with an empty string and leaves the sheet open.
 */
package com.ralrora.module_user.ui.dialog

import android.os.Bundle
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.ext.gone
import com.ralrora.lib_base.ext.visible
import com.ralrora.module_user.R
import kotlinx.android.synthetic.main.user_dialog_quit_login.*

class QuitLoginDialog(val action: (String) -> Unit = {}) : BaseBottomSheetDialog() {

    private var mTitle = ""

    private var mCount = ""
    private var mSureStr = ""

    override fun getLayoutId(): Int {
        return R.layout.user_dialog_quit_login
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun initListener() {
        dialog_quit_cancel.setOnOneClick {
            dismiss()
        }

        dialog_quit_sure.setOnOneClick {
            action.invoke("")
        }
    }

    override fun initView() {
        // Each view is changed only when the synthetic lookup finds it in the layout.
        if (tvTitle!=null) {
            if (mTitle.isNotEmpty()) {
                tvTitle.visible()
                tvTitle.text = mTitle
            } else {
                tvTitle.gone()
            }
        }

        if (subtitle!=null) {
            // An empty count hides the subtitle, just as an empty title hides tvTitle.
            if (!mCount.isNullOrEmpty()) {
                subtitle.text = mCount
            } else {
                subtitle.gone()
            }
        }
        if(dialog_quit_sure!=null){
            // If setSureStr was never called, the button text is set to an empty string.
            dialog_quit_sure.text=mSureStr
        }

    }

    fun setTitle(title: String, count: String): QuitLoginDialog {
        this.mTitle = title
        this.mCount = count
        return this
    }
    fun setSureStr(surestr: String): QuitLoginDialog {
        this.mSureStr = surestr
        return this
    }



    companion object {

        fun getInstance(
            action: (String) -> Unit,
        ): QuitLoginDialog {
            // The arguments bundle is empty; all of the dialog's text comes from the setters.
            return QuitLoginDialog(action)
                .apply {
                    arguments = Bundle()
                }
        }
    }
}
