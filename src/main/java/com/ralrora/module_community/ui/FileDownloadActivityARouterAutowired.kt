/*
 * Copies the launching intent's extras into FileDownloadActivity's fields when ARouter injects
 * that activity.
 */
package com.ralrora.module_community.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `FileDownloadActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as FileDownloadActivity
        // A missing extra leaves the field null; the cast above throws if the target is not a
        // FileDownloadActivity.
        substitute.mAttachments = substitute.intent.getParcelableExtra("attachments")
        substitute.mServerId = substitute.intent.getStringExtra("serverId")
    }
}
