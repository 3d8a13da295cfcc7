/*
 * Hands out MessageListHelper.getInstance() only when invoked; this class stores nothing itself.
 */
package com.ralrora.lib_im.dialog

import com.ralrora.lib_app.utils.MessageListHelper

internal class FriendInfoNewDialogMessageListHelperProvider :Function0<MessageListHelper> {
    override fun invoke(): MessageListHelper {
        return MessageListHelper.getInstance()
    }

    
}
