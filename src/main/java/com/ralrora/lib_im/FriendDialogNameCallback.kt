/*
 * Dialog callback that ignores its string argument, reloads voice members only when both server
 * and channel ids are set, and always dismisses the dialog.
 */
package com.ralrora.lib_im

import com.ralrora.lib_im.dialog.FriendInfoNewDialog

internal class FriendDialogNameCallback(private val listener: FriendInfoClickHandler, private val dialog: FriendInfoNewDialog): Function1<String, Unit> {
  override fun invoke(it: String) {
    listener.activity.mServerId?.let { serverId ->
      listener.activity.mChannelId?.let { channelId ->
        listener.activity.mViewModel.getVoiceMembers(
          serverId,
          channelId
        )
      }
    }
    dialog.dismiss()
  }

}
