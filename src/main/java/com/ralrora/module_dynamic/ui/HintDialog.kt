/*
 * Shows a yes/no prompt in the shared delete-dialog layout and reports which button was pressed
 * through the callback. The title always comes from a fixed string resource, while the body and
 * both button labels come from the constructor.
 */
package com.ralrora.module_dynamic.ui

import android.widget.ImageView
import android.widget.TextView
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_dynamic.R

/**
 * 提示确认弹窗：一段提示文字、取消和确认两个按钮（布局同 BaseDeleteDialog）。
 * 点取消回调 0，点确认回调 1，随后关闭
 */
class HintDialog(
    private val content: String = "",
    private val cancelText: String = "",
    private val sureText: String = "",
    private val callback: (Int) -> Unit = {}
) : BaseDialog() {

    override fun getLayoutId() = R.layout.app_dialog_delete

    override fun initView() {
        // Only the title is fixed. The empty-string defaults leave the subtitle and both buttons
        // blank unless the caller passes text.
        requireView().findViewById<TextView>(R.id.txt_delete_title).text = getString(R.string.dynamic_hint)
        requireView().findViewById<TextView>(R.id.txt_delete_subtitle).text = content
        requireView().findViewById<TextView>(R.id.txt_delete_cancel).text = cancelText
        requireView().findViewById<TextView>(R.id.txt_delete_sure).text = sureText
    }

    override fun initData() {
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.txt_delete_cancel).setOnOneClick {
            callback.invoke(0)
            dismiss()
        }
        // The close icon only dismisses and never calls the callback, so a caller that waits for 0
        // or 1 gets nothing when the user leaves this way.
        requireView().findViewById<ImageView>(R.id.img_delete_close).setOnOneClick {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.txt_delete_sure).setOnOneClick {
            callback.invoke(1)
            dismiss()
        }
    }

    override fun startObserve() {
    }
}
