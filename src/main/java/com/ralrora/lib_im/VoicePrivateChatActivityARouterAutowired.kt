/*
 * Copies the call screen's intent extras into its public fields. Missing string extras become
 * null, while code, isFloatWindow, isMute and isSpeaker fall back to the field's current value.
 */
package com.ralrora.lib_im

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VoicePrivateChatActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        // The cast throws ClassCastException for other targets; VoicePrivateLockActivity passes
        // because it extends VoicePrivateChatActivity.
        val substitute: VoicePrivateChatActivity = target as VoicePrivateChatActivity
        substitute.mChannelId = substitute.getIntent().getStringExtra("channel_id")
        substitute.mServerId = substitute.getIntent().getStringExtra("server_id")
        substitute.mInviteId = substitute.getIntent().getStringExtra("invite_id")
        substitute.mInviteName = substitute.getIntent().getStringExtra("invite_name")
        // The invite_author key fills mInviteAutohr, which ends up in the avatar path.
        substitute.mInviteAutohr = substitute.getIntent().getStringExtra("invite_author")
        substitute.mCode = substitute.getIntent().getIntExtra("code", substitute.mCode)
        substitute.isFloatWindow = substitute.getIntent().getBooleanExtra("isFloatWindow", substitute.isFloatWindow)
        substitute.isMute = substitute.getIntent().getBooleanExtra("isMute", substitute.isMute)
        // The key is isSpeaker while the field is isSpeacker, so senders must use the key
        // spelling.
        substitute.isSpeacker = substitute.getIntent().getBooleanExtra("isSpeaker", substitute.isSpeacker)
    }
}
