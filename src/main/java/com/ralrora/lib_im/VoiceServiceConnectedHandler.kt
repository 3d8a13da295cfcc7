/*
 * Handles member updates from the voice service: an empty list ends the session, and a non-empty
 * one refreshes the invites and the member adapter.
 */
package com.ralrora.lib_im

import com.ralrora.lib_model.im.model.bean.MemberEntity

internal class VoiceServiceConnectedHandler(private val binder: VoiceGroupChatActivity.VoiceServiceBinder) :
  (ArrayList<MemberEntity>, String) -> Unit {
  override fun invoke(it: ArrayList<MemberEntity>, channelId: String) {
    // With no members, the service leaves the channel, hides its floating window and gets
    // stopSelf(-1), and the activity finishes; a known server id then triggers leaveVoice and a
    // channel list reload.
    if (it.size == 0) {
//                        退出频道
      binder.getActivity().mVoiceService?.leaveChannel()
      binder.getActivity().mVoiceService?.hideFloatingWindow()
      binder.getActivity().mVoiceService?.stopSelf(-1)
      binder.getActivity().finish()
      binder.getActivity().mServerId?.let { serverId ->
        binder.getActivity().mViewModel.leaveVoice(serverId, channelId)

        binder.getActivity().mChannelMessageViewModel.getVoiceChannelList(serverId)
      }

    } else {
      binder.getActivity().mInviteMemberList?.clear()
      binder.getActivity().mInviteMemberList?.addAll(it)

      val list = arrayListOf<MemberEntity>()
      // Joined members stay; a not-joined member stays only when its _id is in the invite list, so
      // invites [a] keep a not-joined a and drop b.
      binder.getActivity().mAdapter.mData.forEach {
        if (!it.isNotJoin) {
          list.add(it)
        } else {
          binder.getActivity().mInviteMemberList?.forEach { entity ->
            if (it._id == entity._id) {
              list.add(it)
            }
          }
        }
      }
      binder.getActivity().mAdapter.setData(arrayListOf())
      binder.getActivity().mAdapter.setData(list)
    }

  }
}
