/*
 * Copies launch extras from the activity's intent into its fields. inject casts the target, reads
 * the server and channel ids as nullable strings, and reads the push flag.
 */
package com.ralrora.module_community.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CommunityDetailNewActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService:SerializationService? = null

    override fun inject(target: Any?) {
         serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other target, so inject must only receive a
        // CommunityDetailNewActivity.
        target as CommunityDetailNewActivity
        target.mServerId = target.intent.getStringExtra("server_id")
        target.mCurrentChannelId = target.intent.getStringExtra("channel_id")
        // isPush is its own default, so a missing extra keeps the field's prior value, for example
        // false stays false.
        target.isPush = target.intent.getBooleanExtra("is_push",target.isPush)
          }
}
