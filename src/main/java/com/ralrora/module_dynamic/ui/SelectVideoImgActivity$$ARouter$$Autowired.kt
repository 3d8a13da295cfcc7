/*
 * Copies the launch intent's "url", "time" and "fileName" extras into a SelectVideoImgActivity's
 * fields when ARouter injects it. A missing "time" leaves mTime at its current value, and a null
 * target fails at the non-null assertion.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SelectVideoImgActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as SelectVideoImgActivity?
        substitute!!.mUrl =
            substitute.intent.getStringExtra("url")
        substitute.mTime = substitute.intent.getLongExtra(
            "time",
            substitute.mTime
        )
        substitute.fileName =
            substitute.intent.getStringExtra("fileName")
    }
}
