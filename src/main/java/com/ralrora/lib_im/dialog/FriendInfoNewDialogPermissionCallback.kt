/*
 * Handles the result of the microphone and phone request started by
 * FriendInfoNewDialogPermissionClickListener, and on success opens the coin dialog through that
 * listener's dialog. onDenied is empty, so a denial shows no message.
 */
package com.ralrora.lib_im.dialog

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils

class FriendInfoNewDialogPermissionCallback :PermissionUtils.FullCallback {
    private val listener: FriendInfoNewDialogPermissionClickListener

    /**
     * 请求的两项权限都授予后才继续弹出确认框
     */
    override fun onGranted(permissionsGranted: MutableList<String>) {
        // Any list whose size is not 2, for example one with a single entry, shows the toast
        // instead.
        if (permissionsGranted == null || permissionsGranted.size != 2) {
	    ToastUtils.showShort("请打开录屏权限")
        } else {
	    this.listener.dialog.showCoinDialog()
	}
    }

    override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
    }

    internal constructor(listener: FriendInfoNewDialogPermissionClickListener) {
	this.listener = listener
    }

    
}
