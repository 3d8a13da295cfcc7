/*
 * Reads package metadata through PackageManager: the running app's version, the details and icon
 * of APK files on disk, the signing certificate, and whether a package is installed. getAppInfos
 * walks a folder and calls getAppInfo for each file.
 */
@file:JvmName("AppExtKt")

package com.ralrora.lib_base.ext

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.ralrora.lib_base.bean.AppInfo
import java.io.File

@Suppress("DEPRECATION")
inline val Context.versionName: String
    get() = packageManager.getPackageInfo(packageName, 0).versionName

@Suppress("DEPRECATION")
inline val Context.versionCode: Long
    get() = packageManager.getPackageInfo(packageName, 0).let {
        // From Android P, longVersionCode is read; older releases widen the int versionCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            it.longVersionCode
        } else {
            it.versionCode.toLong()
        }
}

fun Context.getAppInfo(apkPath: String): AppInfo {
    val packageInfo: PackageInfo =
        packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA)!!

    // Pointing the application info at the archive lets the label and icon lookups below load
    // resources from that file.
    packageInfo.applicationInfo.sourceDir = apkPath
    packageInfo.applicationInfo.publicSourceDir = apkPath

    //得到安装包名称
    val packageName: String = packageInfo.packageName

    //得到安装包应用程序的label
    val label: String = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString()

    //得到软件版本
    val versionName: String = packageInfo.versionName
    val versionCode = packageInfo.versionCode

    //得到图标信息
    val icon = packageManager.getApplicationIcon(packageInfo.applicationInfo)

    return AppInfo(apkPath, packageName, versionName, versionCode, label, icon)
}

fun Context.getAppInfos(apkFolderPath: String): MutableList<AppInfo> {
    val apps: MutableList<AppInfo> = mutableListOf()
    // listFiles gives null for a missing or non-directory path, which yields an empty list.
    File(apkFolderPath).listFiles()?.forEach {
        try {
            // For a file that isn't a readable package, getPackageArchiveInfo returns null, so the
            // !! throws and that file is skipped.
            apps.add(getAppInfo(it.path))
        } catch (ignore: NullPointerException) {
        }
    }
    return apps
}


fun Context.getAppSignature(packageName: String = this.packageName): ByteArray {
    val packageInfo = packageManager.getPackageInfo(
        packageName,
        PackageManager.GET_SIGNATURES
    )
    // Only the first signature entry is returned, as raw bytes.
    return packageInfo.signatures[0].toByteArray()
}


fun Context.isPackageInstalled(pkgName: String): Boolean {
    var installed = false
    try {
        packageManager.getPackageInfo(pkgName, 0)
        installed = true
    } catch (ignore: Exception) {

    }

    return installed
}
