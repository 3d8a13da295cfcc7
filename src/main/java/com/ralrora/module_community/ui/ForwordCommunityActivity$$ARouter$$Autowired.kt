/*
 * Copies the "from" int and the "dynamic_data" parcelable from the launch intent into
 * ForwordCommunityActivity's fields when ARouter autowiring calls inject.
 */
package com.ralrora.module_community.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ForwordCommunityActivity$$ARouter$$Autowired`: ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = `object` as ForwordCommunityActivity
    // If the intent has no "from" extra, the field's current value is kept as the default.
    substitute.mFrom = substitute.intent.getIntExtra("from", substitute.mFrom)
    substitute.mDynamicData = substitute.intent.getParcelableExtra("dynamic_data")
  }
}
