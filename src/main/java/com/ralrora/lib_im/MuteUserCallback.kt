package com.ralrora.lib_im

import com.ralrora.lib_im.dialog.FriendInfoNewDialog

/**
 * Runs when a member was muted or unmuted from the profile card opened in the voice room: the
 * member list is reloaded (when server and channel ids are known) so the mute state shows, and the
 * card closes.
 */
internal class MuteUserCallback(private val listener: OnMemberItemClickListener, private val dialog: FriendInfoNewDialog) : Function1<String, Unit> {
    override fun invoke(it: String) {
        listener.activity.mServerId?.let { serverId ->
            listener.activity.mChannelId?.let { channelId ->
                listener.activity.mViewModel.getVoiceMembers(serverId, channelId)
            }
        }
        dialog.dismiss()
    }
}
