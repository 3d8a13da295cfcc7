/*
 * A click callback that takes the clicked row's adapter position. It reads that message's author
 * along with the activity's server, channel, owner and volume state, opens the info dialog, then
 * gives the dialog a callback built from this handler.
 */
package com.ralrora.lib_im

import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_im.dialog.FriendInfoDialog

/**
 * Header click in the voice room chat: opens the author's info card; removing the member from the
 * voice room reloads the member list (FriendDialogNameCallback).
 */
internal class FriendInfoClickHandler(val activity: VoiceGroupChatActivity) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Rows without an author open nothing.
        val author = activity.mChatAdapter.getItem(position).author ?: return
        // Volume falls back to 50 when there is no voice service, no volume map or no entry for
        // this author.
        val dialog = FriendInfoDialog.getInstance(
            author,
            activity.mServerId,
            isVoice = (activity.application as BaseApplication).isVoice,
            isOwner = activity.mIsCommunityOwner,
            volume = activity.mVoiceService?.mVolumeHashMap?.get(author._id) ?: 50,
            channelId = activity.mServerId,
            channelVoiceId = activity.mChannelId,
            isCommunity = activity.mIsCommunity,
            isCommunityOwner = activity.mIsCommunityOwner
        )
        dialog.show(activity.supportFragmentManager, "FriendInfoDialog")
        dialog.setOnOutUserCallback(FriendDialogNameCallback(this, dialog))
    }
}
