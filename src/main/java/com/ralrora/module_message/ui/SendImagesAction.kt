/*
 * Receives the images picked in the activity's photo fragment. When no mark click is pending and
 * no new messages are waiting, it replaces mSendFilePath with the images. It then calls
 * sendLocalImage followed by sendNetImage. Otherwise it reloads channel message history for the
 * server and sends nothing.
 */
package com.ralrora.module_message.ui

import com.luck.picture.lib.entity.LocalMedia

class SendImagesAction(
        private val listener: MessageDetailInputListener
) : Function1<List<LocalMedia>, Unit> {
    override fun invoke(it: List<LocalMedia>) {
        if (!listener.activity.isMarkClick && listener.activity.mNewMessageList.isEmpty()) {
            // The list is cleared first so images from an earlier send are not sent again.
            listener.activity.mSendFilePath.clear()
            listener.activity.mSendFilePath.addAll(it as ArrayList<LocalMedia>)
            // The local send runs before the network send, and both read mSendFilePath.
            listener.activity.sendLocalImage()
            listener.activity.sendNetImage()
        } else {
            val serverId = listener.activity.mServerId
            // Only the server id is given; the other four arguments are null.
            listener.activity.getChannelMessageHistoryList(
                    serverId,
                    null,
                    null,
                    null,
                    null
            )
        }
    }
}
