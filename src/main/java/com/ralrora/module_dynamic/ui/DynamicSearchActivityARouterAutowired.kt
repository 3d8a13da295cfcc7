/*
 * Fills DynamicSearchActivity from its launch Intent when injection runs, copying the
 * "search_data" string extra into mSearchData. The value is null when the extra is missing.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the name "<activity class>$$ARouter$$Autowired".
open class `DynamicSearchActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Any other target type makes this cast throw ClassCastException.
    val substitute : DynamicSearchActivity = target as DynamicSearchActivity
    substitute.mSearchData = substitute.intent.getStringExtra("search_data")
  }
}
