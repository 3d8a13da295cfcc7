/*
 * Opens a text input dialog for a remark when clicked, shown through the owning dialog's child
 * fragment manager.
 */
package com.ralrora.lib_im.dialog

import android.view.View

import com.ralrora.lib_app.view.dialog.BaseInputDialog

class FriendInfoDialogRemarkButtonListener(val dialog: FriendInfoDialog) : Function1<View, Unit> {
    /**
     * Passing this listener lets the submit handler reach the owning FriendInfoDialog through its
     * dialog field.
     */
    override operator fun invoke(it: View) =
        BaseInputDialog.getInstance("设置备注", 12, "备注最多12个字")
            .setOnButtonClickListener(FriendInfoDialogRemarkSubmitListener(this))
            .show(dialog.childFragmentManager, "BaseInputDialog")
}
