/*
 * Copies route extras from the activity's intent into its @Autowired fields by matching key.
 * Missing string extras leave those fields null; the two booleans keep the field's current value,
 * false unless set earlier. The serialization service is fetched but no field here uses it.
 */
package com.ralrora.module_message.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class MessageGroupSettingsActivityARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // Cast throws ClassCastException for any other target type.
        val substitute = target as MessageGroupSettingsActivity
        substitute.mServerId = substitute.intent.getStringExtra("server_id")
        substitute.mGroupName = substitute.intent.getStringExtra("group_name")
        substitute.mGroupIcon = substitute.intent.getStringExtra("group_icon")
        substitute.isOwner = substitute.intent.getStringExtra("is_owner")
        substitute.isMute = substitute.intent.getBooleanExtra(
            "is_mute", substitute.isMute
        )
        substitute.isTop = substitute.intent.getBooleanExtra(
            "is_top", substitute.isTop
        )
    }
}
