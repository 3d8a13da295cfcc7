/*
 * A function object that creates a new VoiceChatAdapter on each call.
 */
package com.ralrora.lib_im

import com.ralrora.lib_im.adapter.VoiceChatAdapter

object ChatAdapterInitializer :(()-> VoiceChatAdapter){
    override fun invoke(): VoiceChatAdapter = VoiceChatAdapter()
}
