package com.ralrora.lib_im.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_im.event.ChangeRemarkEvent
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.lib_model.im.model.respository.FriendRepository
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class FriendViewModel(application: Application) : BaseAppViewModel(application) {

    private val friendRepository = FriendRepository()

    private val _friendRemarkResult = MutableLiveData<BaseUiModel<Boolean>>()
    /**
     * Observers get a read-only view; only this view model posts values.
     */
    val friendRemarkResult: LiveData<BaseUiModel<Boolean>>
        get() = _friendRemarkResult

    private val _kickMemberResult = MutableLiveData<BaseUiModel<Boolean>>()
    val kickMemberResult: LiveData<BaseUiModel<Boolean>>
        get() = _kickMemberResult

    /**
     * 设置好友备注
     */
    fun setFriendRemark(friend_id: String, remark: String) {
        viewModelScope.launch {
            // Emit the loading state on the main thread before the request starts so observers can
            // show progress first.
            _friendRemarkResult.value = BaseUiModel(true)
            val result = launchOnIO {
                val response = friendRepository.setFriendRemark(friend_id, remark)
                if (response is Result.Success) {
                    AppDatabase.getInstance(getApplication()).remarkDao()
                        .insert(RemarkEntity(remark, friend_id, ""))
                }
                response
            }.invoke(this)
            // Local remark storage, the in-memory remark list and both events change only when the
            // server accepted the remark. A failed request leaves every local copy untouched.
            if (result is Result.Success) {
                AppDatabase.getInstance(getApplication()).remarkDao()
                    .insert(RemarkEntity(remark, friend_id, ""))
                mRemarkListHelper.updateRemark(friend_id, remark)
                EventBus.getDefault().post(RemarkEntity(remark, friend_id, ""))
                EventBus.getDefault().post(ChangeRemarkEvent())
            }
            // The final state is posted after the local updates and events, so observers reacting
            // to it already see the new remark.
            _friendRemarkResult.value = handleResult(result)
        }
    }

    /**
     * 踢出群主播
     */
    fun setKickMember(channel_id: String, voice_channel_id: String, vip_id: String) {
        viewModelScope.launch {
            // Loading state first, then the result state once the request returns.
            _kickMemberResult.value = BaseUiModel(true)
            val result = launchOnIO {
                friendRepository.kickMember(channel_id, voice_channel_id, vip_id)
            }.invoke(this)
            _kickMemberResult.value = handleResult(result)
        }
    }
}
