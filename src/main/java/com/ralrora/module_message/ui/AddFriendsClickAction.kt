/*
 * Opens the add-friends route through ARouter whenever invoked, as a click handler.
 */
package com.ralrora.module_message.ui

import com.alibaba.android.arouter.launcher.ARouter

internal object AddFriendsClickAction : () -> Unit {
    override fun invoke() {
        ARouter.getInstance().build("/friends/add").navigation()
    }
}
