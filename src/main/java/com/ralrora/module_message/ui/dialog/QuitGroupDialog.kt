/*
 * A bottom-sheet confirmation for leaving a group. getInstance stores the server id in the
 * arguments under "data", and initData reads it back into mServer. Tapping the delete button sends
 * that id to ImViewModel.quitGroupMessage. The result comes back through quitGroupMessageResult,
 * which toggles the loading state and, on success, runs the callback given to setDeleteCallBack.
 */
package com.ralrora.module_message.ui.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_im.viewmodel.ImViewModel
import com.ralrora.module_message.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 退出群聊
 */
class QuitGroupDialog : BaseBottomSheetDialog() {

    private val mViewModel: ImViewModel by viewModel()

    companion object {
        fun getInstance(server: String): QuitGroupDialog {
            val dialog = QuitGroupDialog()
            val bundle = Bundle()
            bundle.putString("data", server)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.message_dialog_quit_group
    }

    override fun initView() {

    }

    override fun startObserve() {
        // The observer is tied to the dialog itself, so it is only active while the dialog's
        // lifecycle allows.
        mViewModel.quitGroupMessageResult.observe(this@QuitGroupDialog, Observer {
            handleLoading(it.showLoading)
            // Any non-null showSuccess counts as success. The dialog is not dismissed here, so
            // closing it is up to the callback.
            it.showSuccess?.run {
                deleteCallback?.run { invoke() }
            }
        })
    }

    private var mServer: String? = null

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.btn_delete_group).setOnOneClick {
            // If initData has not yet set mServer, or the arguments held no "data", the tap sends
            // no request.
            mServer?.let { mViewModel.quitGroupMessage(it) }
        }
        requireView().findViewById<Button>(R.id.cancel).setOnOneClick {
            dismiss()
        }
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun initData() {
        mServer = arguments?.getString("data")
        requireView().findViewById<TextView>(R.id.content).text = "确定要退出群聊吗"
    }

    private var deleteCallback: (() -> Unit)? = null
    /**
     * Returns this so it can be chained after getInstance.
     */
    fun setDeleteCallBack(deleteCallback: (() -> Unit)?): QuitGroupDialog {
        this.deleteCallback = deleteCallback
        return this
    }
}
