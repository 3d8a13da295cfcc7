/*
 * Fills DynamicOtherActivity's routed field on injection: it looks up the SerializationService,
 * then copies the "vip_id" string extra from the activity's intent into mVipId, which is null when
 * the extra is absent.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DynamicOtherActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)

        val substitute = target as DynamicOtherActivity?
        substitute!!.mVipId = substitute!!.getIntent().getStringExtra("vip_id")
    }
}
