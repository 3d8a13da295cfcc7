/*
 * Lets `by lazy` take the shared AckUnReadHelper, so the chat screen reads and updates the same
 * unread state as the channel rows that also use getInstance.
 */
package com.ralrora.module_message.ui

import com.ralrora.lib_im.utils.AckUnReadHelper

object MessageDetailAckHelperInitializer : Function0<AckUnReadHelper> {

    /**
     * Each call returns AckUnReadHelper.getInstance() rather than making a new helper.
     */
    override fun invoke(): AckUnReadHelper = AckUnReadHelper.getInstance()
}
