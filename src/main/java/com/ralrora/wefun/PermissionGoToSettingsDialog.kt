/*
 * Non-cancelable dialog shown after a permission is refused. Its one button opens the app's system
 * settings page through PermissionUtils, and the dialog stays open afterwards.
 */
package com.ralrora.wefun

import android.widget.TextView
import com.blankj.utilcode.util.PermissionUtils
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick

/**
 * 权限被拒绝后去跳至手机设置页面
 *
 */
class PermissionGoToSettingsDialog : BaseDialog() {


    companion object {

        /**
         * Each read builds a new dialog, so callers never share one instance.
         */
        val instance: PermissionGoToSettingsDialog
            get() = PermissionGoToSettingsDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_to_to_settings
    }


    override fun initListener() {
        view!!.findViewById<TextView>(R.id.txt_allow).setOnOneClick {
            PermissionUtils.launchAppDetailsSettings()
        }
    }

    override fun initData() {
    }

    override fun initView() {
        dialog?.setCancelable(false)
    }


    override fun startObserve() {
    }

}
