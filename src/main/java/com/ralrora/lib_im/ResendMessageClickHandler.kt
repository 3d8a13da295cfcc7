/*
 * Handles a tap on a message position by asking for confirmation; confirming runs
 * ResendMessageAction for that position.
 */
package com.ralrora.lib_im

import com.ralrora.lib_im.dialog.DeleteMessageDialog

internal class ResendMessageClickHandler(val activity: VoiceGroupChatActivity) :
    (Int) -> Unit {

  override fun invoke(it: Int) {
    DeleteMessageDialog.getInstance("确定重新发送这条消息吗？")
        .setSureCallback(ResendMessageAction(this@ResendMessageClickHandler, it))
        .show(activity.supportFragmentManager, "DeleteMessageDialog")
  }

}
