/*
 * Reacts to a successful friend-application count by broadcasting it on EventBus and persisting
 * it, so listeners and stored state share one number.
 */
package com.ralrora.module_message.ui

import androidx.lifecycle.Observer
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.utils.SpFriendUtils
import com.ralrora.lib_model.common.bean.FriendUnReadCountEvent
import com.ralrora.lib_model.message.model.bean.FriendsApplyNumBean
import org.greenrobot.eventbus.EventBus

internal object FriendsApplyCountObserver : Observer<BaseAppViewModel.BaseUiModel<FriendsApplyNumBean>> {

    override fun onChanged(model: BaseAppViewModel.BaseUiModel<FriendsApplyNumBean>) {
        model.showSuccess?.let {
            // A null num becomes 0 in both calls, and the event is posted before the count is
            // saved.
            EventBus.getDefault().post(FriendUnReadCountEvent(it.num ?: 0))
            SpFriendUtils.saveFriendCount(it.num ?: 0)
        }
    }

}
