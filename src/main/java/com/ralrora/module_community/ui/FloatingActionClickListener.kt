/*
 * A stateless click handler that ignores the clicked view and opens the dynamic text-and-image
 * release route through ARouter.
 */
package com.ralrora.module_community.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object FloatingActionClickListener : Function1<android.view.View, Unit> {
    override fun invoke(it: View) {
        ARouter.getInstance().build("/dynamic/DynamicReleaseTextAndImgActivity").navigation()
    }
}
