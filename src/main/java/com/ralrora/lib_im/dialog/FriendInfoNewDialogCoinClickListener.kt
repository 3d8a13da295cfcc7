/*
 * Shows a CoinSureDialog built with "2" and a FriendInfoNewDialogSendPrivateCallback when the view
 * is tapped; that callback later reaches the dialog through this listener's dialog field.
 */
package com.ralrora.lib_im.dialog

import android.view.View
import com.ralrora.lib_app.dialog.CoinSureDialog

internal class FriendInfoNewDialogCoinClickListener :Function1<View, Unit> {
    val dialog: FriendInfoNewDialog
    override fun invoke(it: View) {
        CoinSureDialog("2", FriendInfoNewDialogSendPrivateCallback(this)).show(
	    this.dialog.childFragmentManager,
	    "xiaoxi"
	)
    }

    constructor(dialog: FriendInfoNewDialog) {
	this.dialog = dialog
    }

    
}
