/*
 * Handles the permission result for MarkClickListener. The coin dialog opens only when exactly two
 * permissions come back granted. Any other count shows a short toast. Denials do nothing.
 */
package com.ralrora.module_message.ui

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils

class MarkPermissionCallback(
        private val listener: MarkClickListener
) : PermissionUtils.FullCallback {
    override fun onGranted(permissionsGranted: MutableList<String>) {
        // The check is on the count alone, so exactly two granted entries of any kind open the
        // dialog.
        if (permissionsGranted?.size == 2) {
            listener.activity.showCoinDialog()
        } else {
            ToastUtils.showShort("请打开录屏权限")
        }
    }

    override fun onDenied(
            permissionsDeniedForever: MutableList<String>,
            permissionsDenied: MutableList<String>
    ) {

    }
}
