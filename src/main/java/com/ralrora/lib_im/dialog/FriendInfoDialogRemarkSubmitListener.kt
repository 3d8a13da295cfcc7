/*
 * Takes the submitted remark text and asks the dialog's view model to save it, as a community
 * remark or as a friend remark.
 */
package com.ralrora.lib_im.dialog

import android.app.Dialog

class FriendInfoDialogRemarkSubmitListener(
    private val parent: FriendInfoDialogRemarkButtonListener
) : Function2<String, Dialog?, Unit> {
    override operator fun invoke(
        s: String,
        dialog: Dialog?
    ) {
        // Empty text is ignored, so no request is made.
        if (s.isNotEmpty()) {
            if (parent.dialog.mIsCommunity) {
                // A community remark needs both mVipId and mServerId; if either is null, nothing
                // is sent.
                parent.dialog.mVipId?.let {
                    parent.dialog.mServerId?.let { serverId ->
                        parent.dialog.mViewModel.setCommunityRemark(
                            it,
                            s,
                            serverId
                        )
                    }

                }
            } else {
                parent.dialog.mVipId?.let {
                    parent.dialog.mViewModel.setFriendRemark(it, s)
                }

            }
        }
    }
}
