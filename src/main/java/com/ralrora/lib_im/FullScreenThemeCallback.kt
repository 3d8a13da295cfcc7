/*
 * Permission-request theme hook that sets the request activity to full screen as soon as it is
 * created.
 */
package com.ralrora.lib_im

import android.app.Activity
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils

internal object FullScreenThemeCallback: PermissionUtils.ThemeCallback {

  override fun onActivityCreate(activity: Activity) {
    ScreenUtils.setFullScreen(activity)
  }

}
