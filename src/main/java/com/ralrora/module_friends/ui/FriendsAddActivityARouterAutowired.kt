/*
 * Copies the launching intent's "search_content" string extra into
 * FriendsAddActivity.mSearchContent, which stays null when the extra is absent; inject also
 * fetches ARouter's SerializationService.
 */
package com.ralrora.module_friends.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `FriendsAddActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val targetContainer = target as FriendsAddActivity

        targetContainer.mSearchContent = targetContainer.intent.getStringExtra("search_content")
    }
}
