/*
 * When ARouter injects the video detail activity, copies its launch extras into its fields: the
 * dynamic entry, its channel data and the owner flag.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity

// ARouter loads this class by name, so the name has to stay in this form.
class `VideoDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject receives anything other than a VideoDetailActivity.
        val substitute = target as VideoDetailActivity
        val intent = substitute.intent
        // An absent data extra sets mDynamicBean to null, and the same holds for channel_data
        // below.
        substitute.mDynamicBean = (intent.getParcelableExtra<DynamicEntity>("data"))
        val intent2 = substitute.intent
        val parcelableExtra = intent2.getParcelableExtra<DynamicCommunityEntity>("channel_data")
        substitute.mChannelData = (parcelableExtra)
        val intent3 = substitute.intent
        // A missing is_owner extra keeps the activity's current isOwner value instead of clearing
        // it.
        substitute.isOwner = (intent3.getStringExtra("is_owner")) ?: substitute.isOwner
    }
}
