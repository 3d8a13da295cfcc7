/*
 * Receives the result of the permission request made by RecordPermissionClickListener; denials are
 * ignored.
 */
package com.ralrora.lib_im

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils

internal class PermissionCallback(private val listener: RecordPermissionClickListener): PermissionUtils.FullCallback {

  override fun onGranted(permissionsGranted: MutableList<String>) {
    // Joins the voice service only when exactly two permissions come back granted; any other count
    // shows a toast instead.
    if (permissionsGranted != null && permissionsGranted.size == 2) {
      listener.activity.joinVoiceService()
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
