/*
 * Navigates to a route with the bundle as extras. When navigation hands back a DialogFragment
 * instead of opening a screen, the same bundle becomes its arguments and it is shown over this
 * activity, tagged with the path.
 */
package com.ralrora.module_dynamic.ui

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 按路由打开页面，extras 放进 bundle；路由指向弹窗（DialogFragment）时直接显示在本页上
 */
fun FragmentActivity.startARouter(path: String, bundle: Bundle) {
    val target = ARouter.getInstance().build(path).with(bundle).navigation(this)
    if (target is DialogFragment) {
        target.arguments = bundle
        target.show(supportFragmentManager, path)
    }
}
