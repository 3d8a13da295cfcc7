/*
 * Fills the detail activity's fields from its launch Intent when ARouter injects it: mDynamicBean
 * from the "data" parcelable, mChannelData from "channel_data" and isOwner from the "is_owner"
 * string.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity

class  `DynamicTextImgDetailActivity$$ARouter$$Autowired` : ISyringe{

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a DynamicTextImgDetailActivity, or this cast throws.
        val substitute = target as DynamicTextImgDetailActivity
        // Field injection
        substitute.mDynamicBean =
            substitute.intent.getParcelableExtra<DynamicEntity>("data")
        substitute.mChannelData =
            substitute.intent.getParcelableExtra<DynamicCommunityEntity>("channel_data")
        // When the "is_owner" extra is absent, isOwner keeps its current value, while the two
        // parcelable fields become null.
        substitute.isOwner =
            substitute.intent.getStringExtra("is_owner") ?: substitute.isOwner
    }
}
