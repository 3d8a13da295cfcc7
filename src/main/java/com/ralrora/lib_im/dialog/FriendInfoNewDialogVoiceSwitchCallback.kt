/*
 * Handed to createVoiceClick; copies each Boolean it receives into the dialog's isSendVoice, so
 * the latest call decides the value.
 */
package com.ralrora.lib_im.dialog

internal class FriendInfoNewDialogVoiceSwitchCallback :Function1<Boolean, Unit> {
    private val listener: FriendInfoNewDialogCoinConfirm
    override fun invoke(it: Boolean) {
        this.listener.dialog.isSendVoice = it
    }

    constructor(listener: FriendInfoNewDialogCoinConfirm) {
	this.listener = listener
    }

    
}
