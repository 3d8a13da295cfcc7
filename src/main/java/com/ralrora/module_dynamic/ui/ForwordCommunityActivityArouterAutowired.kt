/*
 * Copies the intent extras of ForwordCommunityActivity into its public fields, reading isType as a
 * string and the friend, post, group, channel and server data as parcelables. It has to run before
 * initView and the release click read those fields, and any missing extra leaves its field null.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.lib_model.friend.model.bean.GroupListEntity

/**
 * ARouter的自动注入
 */
class `ForwordCommunityActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any object other than ForwordCommunityActivity.
        val substitute = `object` as ForwordCommunityActivity
        // This overwrites the field's default "0", so a missing isType extra makes it null.
        substitute.isType = substitute.intent.getStringExtra("isType")
        substitute.mFriendData = substitute.intent.getParcelableExtra("friend_data")
        substitute.mDynamicData = substitute.intent.getParcelableExtra("dynamic_data")
        substitute.mGroupData = substitute.intent.getParcelableExtra("group_data")
        substitute.mChannelData = substitute.intent.getParcelableExtra("channel_data")
        substitute.mServerData = substitute.intent.getParcelableExtra("server_data")
    }
}
