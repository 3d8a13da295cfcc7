/*
 * Closes the member dialog once a member's voice ban has been switched; the passed listener is
 * kept but not called.
 */
package com.ralrora.lib_im

import com.ralrora.lib_im.dialog.FriendInfoNewDialog

/**
 * Called by the member dialog once a member's voice ban was switched; the ban itself reaches the
 * room as VoiceBanEvent, so the dialog only closes here.
 */
internal class MuteUserCallback(
    private val listener: OnMemberItemClickListener,
    private val dialog: FriendInfoNewDialog
) : (String) -> Unit {
    override fun invoke(it: String) {
        dialog.dismiss()
    }
}
