/*
 * A theme hook for the permission request screen that makes that screen full-screen when it is
 * created.
 */
package com.ralrora.module_message.ui

import android.app.Activity
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils

object MarkThemeCallback : PermissionUtils.ThemeCallback {
    override fun onActivityCreate(activity: Activity) {
        // The activity passed in is the permission screen, not MessageDetailActivity.
        ScreenUtils.setFullScreen(activity)
    }
}
