package com.ralrora.lib_im

import android.view.View
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_model.common.bean.user.Author

/**
 * Click on a member of the voice room: opens the member's profile card in voice mode; after a kick
 * or a mute from the card the member list is reloaded and the card closes (FriendDialogNameCallback).
 */
class FriendInfoClickHandler(val activity: VoiceGroupChatActivity) : BaseAdapter.OnItemClickCallBack {
    override fun onItemClick(view: View?, position: Int, baseHolder: BaseHolder?) {
        val item = activity.mAdapter.getItem(position)
        val dialog = FriendInfoNewDialog.getInstance(
            Author(item._id, item.avatar, item.nickname, item.mark),
            activity.mServerId,
            isVoice = true,
            channelId = activity.mServerId,
            channelVoiceId = activity.mChannelId,
            isBan = item.is_forbid_voice ?: "0",
            isCommunity = activity.mIsCommunity,
            isCommunityOwner = activity.mIsCommunityOwner
        )
        dialog.show(activity.supportFragmentManager, "FriendInfoNewDialog")
        dialog.setOnOutUserCallback(FriendDialogNameCallback(this, dialog))
        dialog.setOnMuteUserCallback(FriendDialogNameCallback(this, dialog))
    }
}
