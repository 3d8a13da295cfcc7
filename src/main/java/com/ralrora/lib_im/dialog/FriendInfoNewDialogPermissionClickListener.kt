/*
 * Opens the coin dialog on a tap once RECORD_AUDIO and READ_PHONE_STATE are both granted. If
 * either is missing, it first asks PermissionUtils for the microphone and phone groups, shown full
 * screen. FriendInfoNewDialogPermissionCallback then decides whether the dialog opens.
 */
package com.ralrora.lib_im.dialog

import android.view.View
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils

internal class FriendInfoNewDialogPermissionClickListener :Function1<View, Unit> {
    val dialog: FriendInfoNewDialog
    override fun invoke(it: View) {
        if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE")) {
            PermissionUtils.permission(PermissionConstants.MICROPHONE, PermissionConstants.PHONE)
		.callback(FriendInfoNewDialogPermissionCallback(this))
		.theme(FriendInfoNewDialogFullScreenTheme.instance)
		.request()
        } else {
	    this.dialog.showCoinDialog()
	}
    }

    constructor(dialog: FriendInfoNewDialog) {
	this.dialog = dialog
    }

    
}
