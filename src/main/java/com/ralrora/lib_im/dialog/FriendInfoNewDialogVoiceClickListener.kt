/*
 * On a tap, passes the dialog's activity, its mVoiceInfo and a callback that clears isSendVoice to
 * mHelper.voiceContainerClick. The activity is read at click time.
 */
package com.ralrora.lib_im.dialog

import android.view.View

internal class FriendInfoNewDialogVoiceClickListener :Function1<View, Unit> {
    val dialog: FriendInfoNewDialog
    override fun invoke(it: View) {
        this.dialog.mHelper.voiceContainerClick(dialog.activity, this.dialog.mVoiceInfo, FriendInfoNewDialogVoiceContainerCallback(this))
    }

    constructor(dialog: FriendInfoNewDialog) {
	this.dialog = dialog
    }

    
}
