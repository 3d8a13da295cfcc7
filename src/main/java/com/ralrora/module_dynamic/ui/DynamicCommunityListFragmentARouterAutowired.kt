/*
 * Fills the fragment's route fields from its arguments bundle: the channel as a Parcelable under
 * "channel" and the owner flag under "is_owner".
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_model.common.bean.ChannelEntity

/**
 * 为每个Activity/Fragment生成的自动注入类
 */
class `DynamicCommunityListFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as DynamicCommunityListFragment
        // arguments!! throws when the fragment was created without a bundle; a missing key makes
        // the field null.
        substitute.mChannel = substitute.arguments!!.getParcelable<ChannelEntity>("channel")
        substitute.isOwner = substitute.arguments!!.getString("is_owner")
    }
}
