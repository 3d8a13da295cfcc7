/*
 * Copies the "server_id" and "channel_id" intent extras into the matching fields of
 * CommunityChannelVoiceSettingsActivity when ARouter injection runs on it.
 */
package com.ralrora.module_community.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `CommunityChannelVoiceSettingsActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Any target that is not this activity fails this cast and throws ClassCastException.
    val substitute = target as CommunityChannelVoiceSettingsActivity
    substitute.mServerId = substitute.intent.getStringExtra("server_id")
    substitute.mChannelId = substitute.intent.getStringExtra("channel_id")
  }
}
