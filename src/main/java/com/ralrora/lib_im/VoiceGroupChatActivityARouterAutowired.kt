/*
 * Copies the launch intent's extras into VoiceGroupChatActivity fields as ARouter's ISyringe
 * injector; keys mostly match field names, and "isSpeaker" fills isSpeacker.
 */
package com.ralrora.lib_im

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_model.im.model.bean.MemberEntity

class `VoiceGroupChatActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // target must be a VoiceGroupChatActivity; any other type makes the cast throw
    // ClassCastException.
    val substitute = target as VoiceGroupChatActivity
    // String extras return null when absent, so a missing key clears its field.
    substitute.mChannelId = substitute.intent.getStringExtra("channel_id")
    substitute.mServerId = substitute.intent.getStringExtra("server_id")
    substitute.mInviteId = substitute.intent.getStringExtra("invite_id")
    substitute.mInviteName = substitute.intent.getStringExtra("invite_name")
    substitute.mInviteAutohr = substitute.intent.getStringExtra("invite_author")
    substitute.mInviteChannelName = substitute.intent.getStringExtra("invite_channel_name")
    // Int and Boolean reads pass the current field as the default, so an absent key leaves it
    // unchanged: with no "code" extra, mCode keeps its value.
    substitute.mCode = substitute.intent.getIntExtra("code", substitute.mCode)
    substitute.isMute = substitute.intent.getBooleanExtra("isMute", substitute.isMute)
    substitute.isSpeacker = substitute.intent.getBooleanExtra("isSpeaker", substitute.isSpeacker)
    // The serializable "members" extra is cast to a nullable list, so an absent key yields null.
    substitute.mJoinedMembers = substitute.intent.getSerializableExtra("members") as ArrayList<MemberEntity>?
    substitute.mIsCommunity = substitute.intent.getBooleanExtra("is_community", substitute.mIsCommunity)
    substitute.mIsCommunityOwner = substitute.intent.getBooleanExtra("is_community_owner", substitute.mIsCommunityOwner)
    substitute.mInviteMemberListJson = substitute.intent.getStringExtra("memberList")
  }
}
