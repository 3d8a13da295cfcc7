/*
 * Permission request dialog where the allow button runs a caller-set confirm callback and then
 * dismisses, while the cancel icon only dismisses. Callers chain getInstance with
 * setConfirmCallback before showing it.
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
class PermissionMicphoneDialog : BaseDialog() {


    companion object {

        fun getInstance(): PermissionMicphoneDialog {
            return PermissionMicphoneDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_micphone
    }

    private var mConfirmCallback: (() -> Unit)? = null

    override fun initListener() {
        view!!.findViewById<TextView>(R.id.txt_allow).setOnOneClick {
            // With no callback set, the allow button does nothing, not even dismiss.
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

    }

    /**
     * 授权点击 确定
     */
    fun setConfirmCallback(callback: (() -> Unit)?): PermissionMicphoneDialog {
        this.mConfirmCallback = callback
        // Returns this so the setter can be chained after getInstance.
        return this
    }


    override fun startObserve() {
    }

}
