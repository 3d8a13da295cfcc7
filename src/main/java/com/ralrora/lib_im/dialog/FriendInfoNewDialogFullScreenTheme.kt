/*
 * Makes the activity that PermissionUtils opens for a permission request full screen as soon as it
 * is created. The permission click listener passes the shared companion instance to theme().
 */
package com.ralrora.lib_im.dialog

import android.app.Activity
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils

/**
 * 权限请求页面以全屏方式显示
 */
internal class FriendInfoNewDialogFullScreenTheme :PermissionUtils.ThemeCallback {
    constructor() {
    }

    override fun onActivityCreate(activity: Activity) {
        ScreenUtils.setFullScreen(activity)
    }

    companion object {
        val instance: FriendInfoNewDialogFullScreenTheme = FriendInfoNewDialogFullScreenTheme()
    }
}
