/*
 * Starts sending a voice request to the friend shown in the dialog when clicked, and sets the
 * dialog's voice flags from three callbacks.
 */
package com.ralrora.lib_im.dialog

import android.view.View

import com.ralrora.lib_im.utils.SendVoiceHelper

class FriendInfoDialogVoiceClickListener(
    private val dialog: FriendInfoDialog
) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        // Does nothing if the dialog has no activity or no mVipId.
        dialog.activity?.let { activity ->
            dialog.mVipId?.let {
                SendVoiceHelper.sendVoice(
                    activity,
                    it,
                    {
                        // The first callback only clears isSendVoice.
                        dialog.isSendVoice = false
                    },
                    {
                        // The second callback sets isSendVoice before calling sendVoice.
                        dialog.isSendVoice = true
                        dialog.sendVoice()
                    },
                    {
                        // The third callback clears isSendVoice and sets isVoice before calling
                        // sendVoice.
                        dialog.isSendVoice = false
                        dialog.isVoice = true
                        dialog.sendVoice()
                    }
                )
            }
        }
    }
}
