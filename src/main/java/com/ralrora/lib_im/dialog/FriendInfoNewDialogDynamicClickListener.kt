/*
 * Opens the user's dynamic page through ARouter on a tap, reading mVipId through the observer that
 * built this listener.
 */
package com.ralrora.lib_im.dialog

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

internal class FriendInfoNewDialogDynamicClickListener :Function1<View, Unit> {
    private val listener: FriendInfoNewDialogDynamicObserver
    override fun invoke(view: View) {
        // mVipId is read when the view is tapped, not when the listener is created.
        ARouter.getInstance().build("/dynamic/DynamicOtherActivity")
	    .withString("vip_id", this.listener.dialog.mVipId)
	    .navigation()
    }

    constructor(listener: FriendInfoNewDialogDynamicObserver) {
	this.listener = listener
    }

    
}
