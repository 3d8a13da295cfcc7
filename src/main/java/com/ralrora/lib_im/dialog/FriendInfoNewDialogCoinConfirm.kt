/*
 * Ignores the string it receives and calls mHelper.createVoiceClick for the dialog's mVipId,
 * passing two callbacks that write isSendVoice and isVoice back onto the same dialog.
 */
package com.ralrora.lib_im.dialog

internal class FriendInfoNewDialogCoinConfirm :Function1<String, Unit> {
    val dialog: FriendInfoNewDialog
    override fun invoke(it: String) {
        this.dialog.mHelper.createVoiceClick(
	    this.dialog,
	    this.dialog.mVipId,
	    FriendInfoNewDialogVoiceSwitchCallback(this),
	    FriendInfoNewDialogVoiceSelectedCallback(this)
	)
    }

    constructor(dialog: FriendInfoNewDialog) {
	this.dialog = dialog
    }

    
}
