/*
 * Dismisses the given popup menu when any view it is attached to is clicked.
 */
package com.ralrora.lib_im.dialog

import android.view.View

import com.ralrora.lib_app.view.FixedPopupWindow

class FriendInfoDialogMenuDismissListener(private val menuPopupWindow: FixedPopupWindow) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        menuPopupWindow.dismiss()
    }
}
