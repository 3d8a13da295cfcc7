/*
 * Supplies the message detail screen with a new ChatChannelListAdapter each time it is invoked.
 */
package com.ralrora.module_message.ui

import com.ralrora.module_message.ui.adapter.ChatChannelListAdapter

object MessageDetailChannelListAdapterInitializer : Function0<ChatChannelListAdapter> {

    /**
     * Each call builds a new ChatChannelListAdapter.
     */
    override fun invoke() = ChatChannelListAdapter()

}
