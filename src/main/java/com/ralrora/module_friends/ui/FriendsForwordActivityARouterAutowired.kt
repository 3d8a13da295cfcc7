/*
 * Fills FriendsForwordActivity's mDynamicBean from the intent that launched it. inject casts the
 * target to that activity and reads the "dynamic_data" Parcelable extra as a DynamicEntity, which
 * is null when the extra is absent. Before that, it fetches ARouter's SerializationService.
 */
package com.ralrora.module_friends.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity

class `FriendsForwordActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as FriendsForwordActivity
    substitute.mDynamicBean = substitute.getIntent().getParcelableExtra<DynamicEntity>("dynamic_data")
  }
}
