/*
 * Clears the app's locally stored user tables on logout and reports its start and outcome through
 * a LiveData that observers read via getLoginOutResult.
 */
package com.ralrora.module_user.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_model.db.AppDatabase

class LoginOutViewModel : BaseAppViewModel() {

    private val _loginOutResult = MediatorLiveData<BaseUiModel<Boolean>>()
    fun getLoginOutResult(): MediatorLiveData<BaseUiModel<Boolean>> {
        return _loginOutResult
    }

    fun loginOut(application: BaseApplication) {
        launchOnUI {
            // Emitted before any deletion, so observers see logout begin.
            _loginOutResult.value = (BaseUiModel(true))
            // The seven deleteAll calls run one after another, and the block yields true only
            // after the last table is cleared.
            val loginOutResult = launchOnIO {
                AppDatabase.getInstance(application).friendInfoListDao().deleteAll()
                AppDatabase.getInstance(application).channelMessageListDao().deleteAll()
                AppDatabase.getInstance(application).messageChatListDao().deleteAll()
                AppDatabase.getInstance(application).communityDao().deleteAll()
                AppDatabase.getInstance(application).recommendDao().deleteAll()
                AppDatabase.getInstance(application).channelDao().deleteAll()
                AppDatabase.getInstance(application).remarkDao().deleteAll()
                true
            }.invoke(this)
            // Set after the clearing block returns, carrying its Boolean as the third argument.
            _loginOutResult.value = (BaseUiModel(false, null, loginOutResult))
        }
    }
}
