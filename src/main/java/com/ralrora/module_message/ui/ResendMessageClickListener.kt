/*
 * Handles a resend tap on the message at an adapter position by showing a confirmation dialog.
 * Confirming runs ResendMessageConfirmAction for that position.
 */
package com.ralrora.module_message.ui

import com.ralrora.lib_im.dialog.DeleteMessageDialog

class ResendMessageClickListener(
        val activity: MessageDetailActivity
) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        DeleteMessageDialog
                .getInstance("确定重新发送这条消息吗？")
                .setSureCallback(ResendMessageConfirmAction(this, position))
                .show(activity.supportFragmentManager, "DeleteMessageDialog")
    }
}
