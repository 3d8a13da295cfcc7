package com.ralrora.lib_base.bean

import android.graphics.drawable.Drawable

/**
 * What getAppInfo reads from an apk file: its path, package, version, label and icon.
 */
data class AppInfo(
    val apkPath: String,
    val packageName: String,
    val versionName: String,
    val versionCode: Int,
    val label: String,
    val icon: Drawable
)
