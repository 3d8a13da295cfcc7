/*
 * Copies the "searchKeyValue" intent extra into an AllCommunitySearchActivity's mSearchKeyValue
 * field when inject runs, after fetching a SerializationService through ARouter.
 */
package com.ralrora.module_community.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AllCommunitySearchActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException for any target that is not this activity.
    val substitute = target as AllCommunitySearchActivity
    substitute.mSearchKeyValue = substitute.intent.getStringExtra("searchKeyValue")
  }
}
