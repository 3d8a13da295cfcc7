/*
 * Handles a tap on a voice-channel member. It works out whether that member's dialog gets
 * moderation controls, then opens a profile dialog that starts at the member's stored volume. It
 * wires the dialog's callbacks back into the owning activity's adapter, view model and voice
 * service. It reads and writes the activity's fields directly, so the activity's adapter, user and
 * ids must already be set when clicks arrive.
 */
package com.ralrora.lib_im

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_im.dialog.FriendInfoDialog
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.im.model.bean.MemberEntity

class OnMemberItemClickListener(val activity: VoiceGroupChatActivity) : BaseAdapter.OnItemClickCallBack {
    override fun onItemClick(view: View, position: Int, baseHolder: BaseHolder) {
        val item = activity.mAdapter.getItem(position)

        // The user counts as channel owner when their vip_id matches the _id of the member at
        // position 0.
        val isChannelOwner = activity.mUserBean.vip_id == activity.mAdapter.getItem(0)._id
        // This works the same as mIsCommunityOwner || isChannelOwner.
        val isShowBan = if (activity.mIsCommunityOwner) activity.mIsCommunityOwner else isChannelOwner

        try {
            // Moderation is never offered on the user's own entry.
            val hasBanUser = if (item._id == activity.mUserBean.vip_id) {
                false
            } else {
                isShowBan
            }
            // The volume falls back to 50 when the service, its map or this member's entry is
            // absent.
            val currentProgress = activity.mVoiceService?.mVolumeHashMap?.get(item._id) ?: 50
            val serverId = activity.mChannelId ?: activity.mServerId
            val dialog = FriendInfoDialog.getInstance(
                Author(item._id, item.avatar, item.nickname, item.mark),
                serverId,
                isVoice = (activity.application as BaseApplication).isVoice,
                isOwner = hasBanUser,
                volume = currentProgress,
                channelId = activity.mServerId,
                channelVoiceId = activity.mChannelId,
                isBan = item.is_forbid_voice ?: "",
                isCommunity = activity.mIsCommunity,
                isCommunityOwner = activity.mIsCommunityOwner,
            )
            dialog.show(activity.supportFragmentManager, "FriendInfoDialog")
            dialog.setOnMuteUserCallback(MuteUserCallback(this, dialog))
            dialog.setOnOutUserCallback {
                // The member list is fetched again only when both ids are known; the dialog closes
                // either way.
                if (null != activity.mServerId && null != activity.mChannelId) {
                    activity.mViewModel.getVoiceMembers(activity.mServerId!!, activity.mChannelId!!)
                }
                dialog.dismiss()
            }
            dialog.setOnSeekbarCallback { _, progress ->
                activity.mVoiceService?.mVolumeHashMap?.set(item._id, progress)
                // Every member is copied with the new volume so the diff sees a change
                val mData = ArrayList<MemberEntity>()
                activity.mAdapter.mData.forEach {
                    val copy = it.copy()
                    copy.volume = progress
                    mData.add(copy)
                }
                activity.diffUtils(mData)
                // A null voice_id maps to 0; for example, "1024" becomes 1024.
                activity.mVoiceService?.adjustUserPlaybackSignalVolume(item.voice_id?.toBigInteger()?.toInt() ?: 0, progress)
            }
        } catch (e: Exception) {
            // This block only covers building and showing the dialog; the callbacks run later,
            // outside it.
            activity.mVoiceService?.stopSelf(-1)
            activity.finish()
            ToastUtils.showShort("对方网络异常，请稍后再试~")
        }
    }
}
