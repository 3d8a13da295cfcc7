/*
 * Fills MessageDetailActivity's fields from its launch intent under ARouter's ISyringe injection
 * contract. inject receives the activity and reads string extras for the ids, type, title, member
 * size, owner flag and icon. It also reads one Author parcelable and four boolean flags. The
 * fields must not be relied on before inject has run.
 */
package com.ralrora.module_message.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_model.common.bean.user.Author

class `MessageDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is not a MessageDetailActivity.
        val substitute = target as MessageDetailActivity
        // getStringExtra gives null for a missing key, so any absent string extra sets its field
        // to null.
        substitute.mServerId = substitute.intent.getStringExtra("server_id")
        substitute.mChannelId = substitute.intent.getStringExtra("channel_id")
        substitute.mType = substitute.intent.getStringExtra("type")
        substitute.mTile = substitute.intent.getStringExtra("title")
        substitute.mMemberSize = substitute.intent.getStringExtra("member_size")
        // The "vip_id" extra is stored in mFriendId.
        substitute.mFriendId = substitute.intent.getStringExtra("vip_id")
        substitute.isOwner = substitute.intent.getStringExtra("is_owner")
        substitute.mAuthor = substitute.intent.getParcelableExtra<Author>("author")
        substitute.mIcon = substitute.intent.getStringExtra("icon")
        // Each boolean extra defaults to the field's current value, so a missing key keeps it. For
        // example, if "is_voice" is absent and mIsVoice was false, it stays false.
        substitute.mIsVoice = substitute.intent.getBooleanExtra("is_voice", substitute.mIsVoice)
        substitute.isMute = substitute.intent.getBooleanExtra("is_mute", substitute.isMute)
        substitute.isTop = substitute.intent.getBooleanExtra("is_top", substitute.isTop)
        substitute.isPush = substitute.intent.getBooleanExtra("is_push", substitute.isPush)
    }
}
