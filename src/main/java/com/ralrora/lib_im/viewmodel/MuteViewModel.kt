/*
 * Exposes adding and removing a mute, each posting a loading state to its own LiveData, calling
 * the repository, and then posting the handled result.
 */
package com.ralrora.lib_im.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.im.model.respository.MuteRepository

class MuteViewModel(val muteResp: MuteRepository) : BaseAppViewModel() {
    private val _muteResult = MutableLiveData<BaseUiModel<Any>>()
    val muteResult: MutableLiveData<BaseUiModel<Any>>
        get() = _muteResult

    fun addMute(serverId: String, vipId: String, banTime: Long) {
        launchOnUI {
            // This is set before the repository call, so observers see loading first and the
            // handled result then replaces it.
            _muteResult.value = BaseUiModel(showLoading = true)
            // launchOnIO returns the block, which is then run in this scope
            val result = launchOnIO {
                muteResp.addMute(serverId, vipId, banTime)
            }.invoke(this)
            _muteResult.value = result.handleResult()
        }
    }

    /**
     * This is kept apart from _muteResult, so a delete's states never reach observers of adds.
     */
    private val _deleteResult = MutableLiveData<BaseUiModel<Any>>()
    val deleteResult: MutableLiveData<BaseUiModel<Any>>
        get() = _deleteResult

    fun deleteMute(serverId: String, vipId: String) {
        launchOnUI {
            _deleteResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO {
                muteResp.deleteMute(serverId, vipId)
            }.invoke(this)
            _deleteResult.value = result.handleResult()
        }
    }
}
