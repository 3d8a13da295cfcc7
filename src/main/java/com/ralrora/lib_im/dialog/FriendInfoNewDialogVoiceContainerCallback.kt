/*
 * Handed to voiceContainerClick; when invoked it sets the dialog's isSendVoice to false, reaching
 * the dialog through the click listener.
 */
package com.ralrora.lib_im.dialog

internal class FriendInfoNewDialogVoiceContainerCallback :Function0<Unit> {
    private val listener: FriendInfoNewDialogVoiceClickListener
    override fun invoke() {
        this.listener.dialog.isSendVoice = false
    }

    constructor(listener: FriendInfoNewDialogVoiceClickListener) {
	this.listener = listener
    }

    
}
