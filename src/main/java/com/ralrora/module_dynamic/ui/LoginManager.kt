/*
 * Starts the login screen through ARouter at UserArouterPath.Login, navigating from the given
 * context.
 */
package com.ralrora.module_dynamic.ui

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_app.path.UserArouterPath

/**
 * 未登录时去登录页
 */
object LoginManager {
    fun start(context: Context) {
        ARouter.getInstance().build(UserArouterPath.Login).navigation(context)
    }
}
