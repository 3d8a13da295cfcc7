/*
 * Handed to createVoiceClick; when invoked it sets the dialog's isVoice to true, and this class
 * never sets it back.
 */
package com.ralrora.lib_im.dialog

internal class FriendInfoNewDialogVoiceSelectedCallback :Function0<Unit> {
    private val listener: FriendInfoNewDialogCoinConfirm
    override fun invoke() {
        this.listener.dialog.isVoice = true
    }

    constructor(listener: FriendInfoNewDialogCoinConfirm) {
	this.listener = listener
    }

    
}
