/*
 * Copies the Parcelable intent extra "data" into OtherLoginActivity.mOtherLoginData, looking up
 * ARouter's SerializationService first.
 */
package com.ralrora.module_message.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_im.event.LoginClientsBean

class `OtherLoginActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Throws ClassCastException if target is not an OtherLoginActivity.
    val substitute = target as OtherLoginActivity
    substitute.mOtherLoginData=substitute.intent.getParcelableExtra<LoginClientsBean>("data")
  }
}
