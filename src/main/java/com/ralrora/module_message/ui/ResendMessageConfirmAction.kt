/*
 * Resends a failed message. It takes the message out of the chat list and deletes it through the
 * view model. It then marks it as unsent with no error, refreshes the list and passes it to
 * sendErrorData.
 */
package com.ralrora.module_message.ui

class ResendMessageConfirmAction(
        private val listener: ResendMessageClickListener,
        private val index: Int
) : Function0<Unit> {

    override fun invoke() {
        // The position captured when the dialog opened selects the message to remove.
        val message = listener.activity.mChatAdapter.data.removeAt(index)
        // The copy is deleted and then reused, so the flags below are set on the object that gets
        // resent.
        val renewMessage = message.copy()
        listener.activity.mViewModel.deleteChannelMessage(renewMessage)
        renewMessage.error = false
        renewMessage.notSend = true
        // The refresh runs after the removal, so the old row disappears before the resend.
        listener.activity.mChatAdapter.notifyDataSetChanged()
        listener.activity.sendErrorData(renewMessage)
    }
}
