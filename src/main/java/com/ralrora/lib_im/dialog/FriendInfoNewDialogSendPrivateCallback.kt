/*
 * Ignores its string argument and passes to mHelper.sendPrivateClick the dialog, its
 * home_mine_txt_name view, the chat data that mMessageListHelper finds for mVipId, and the
 * dialog's mVipId and mServerId. It reaches the dialog through
 * FriendInfoNewDialogCoinClickListener.
 */
package com.ralrora.lib_im.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralrora.lib_im.R

internal class FriendInfoNewDialogSendPrivateCallback :Function1<String, Unit> {
    private val listener: FriendInfoNewDialogCoinClickListener
    override fun invoke(it: String) {
        val chatData = this.listener.dialog.mMessageListHelper.containerMessageVipChat(this.listener.dialog.mVipId)
        this.listener.dialog.mHelper.sendPrivateClick(
	    this.listener.dialog as DialogFragment,
	    this.listener.dialog.requireView().findViewById<View?>(R.id.home_mine_txt_name) as TextView,
	    chatData,
	    this.listener.dialog.mVipId,
	    this.listener.dialog.mServerId
	)
    }

    constructor(listener: FriendInfoNewDialogCoinClickListener) {
	this.listener = listener
    }

    
}
