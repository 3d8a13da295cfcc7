/*
 * Resends the failed chat message at a given adapter position.
 */
package com.ralrora.lib_im

internal class ResendMessageAction(private val listener: ResendMessageClickHandler, private val position: Int): Function0<Unit> {

  override fun invoke() {
    // position must index mData; the entry is removed, its stored copy deleted and its error flags
    // cleared, then it is resent via sendErrorData.
    val data = listener.activity.mChatAdapter.mData.removeAt(position)
    val messageBody = data.copy()
    listener.activity.mChannelMessageViewModel.deleteChannelMessage(messageBody)
    messageBody.error = false
    messageBody.notSend = false
    listener.activity.mChatAdapter.notifyDataSetChanged()
    listener.activity.sendErrorData(messageBody)
  }

}
