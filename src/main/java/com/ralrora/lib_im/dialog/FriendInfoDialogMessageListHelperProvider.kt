/*
 * Supplies the shared MessageListHelper instance on demand, so callers can fetch it as a function.
 */
package com.ralrora.lib_im.dialog

import com.ralrora.lib_app.utils.MessageListHelper

object FriendInfoDialogMessageListHelperProvider : Function0<MessageListHelper> {
    override operator fun invoke(): MessageListHelper {
        return MessageListHelper.getInstance()
    }

}
