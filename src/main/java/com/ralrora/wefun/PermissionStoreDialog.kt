/*
 * Permission request dialog that back press and outside touch cannot cancel. The allow button runs
 * the callback from setConfirmCallback and dismisses, and the cancel icon only dismisses.
 */
package com.ralrora.wefun

import android.widget.ImageView
import android.widget.TextView
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick

/**
 * 权限申请弹窗
 *
 */
class PermissionStoreDialog : BaseDialog() {


    companion object {

        fun getInstance(): PermissionStoreDialog {
            return PermissionStoreDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_store
    }

    private var mConfirmCallback: (() -> Unit)? = null

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.txt_allow).setOnOneClick {
            // Dismiss sits inside let, so a null callback leaves the dialog open.
            mConfirmCallback?.let {
                it.invoke()
                dismiss()
            }
        }
        view!!.findViewById<ImageView>(R.id.img_cancel).setOnOneClick {
            dismiss()
        }
    }

    override fun initData() {
    }

    override fun initView() {
        dialog?.setCancelable(false)
    }

    /**
     * 授权点击 确定
     */
    fun setConfirmCallback(callback: (() -> Unit)?): PermissionStoreDialog {
        // The callback is stored until the allow click, and chaining works because this is
        // returned.
        this.mConfirmCallback = callback
        return this
    }


    override fun startObserve() {
    }

}
