/*
 * On a click, this listener opens a confirmation dialog for recalling a message, shown through the
 * activity's fragment manager under the tag "DeleteMessageDialog". Only the dialog's sure callback
 * acts: it asks the activity's view model to delete the adapter item for the activity's server id,
 * then closes the activity's menu popup. The listener captures the activity and a fixed position,
 * and reads everything else from the activity when the user confirms.
 */
package com.ralrora.module_message.ui

import android.view.View
import com.ralrora.lib_im.dialog.DeleteMessageDialog

class MessageDetailRecallMessageClickListener(
    private val activity: MessageDetailActivity,
    private val position: Int
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        DeleteMessageDialog.getInstance("确定撤回这条消息吗")
            .setSureCallback {
                // The item is looked up only when the user confirms, so position must still point
                // at the same message then.
                activity.mViewModel.deleteMessage(
                    activity.mServerId,
                    activity.mChatAdapter.getItem(position)._id
                )
                // The menu closes only after confirming; cancelling leaves it open.
                activity.mMenuPopupWindow?.dismiss()
            }
            .show(
                activity.supportFragmentManager,
                "DeleteMessageDialog"
            )
    }
}
