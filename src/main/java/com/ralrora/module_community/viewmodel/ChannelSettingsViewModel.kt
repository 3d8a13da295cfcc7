/*
 * Runs channel delete, update and password-check requests through the repository and publishes
 * each outcome through its own LiveData. Every operation follows the same path inside launchOnUI.
 * It first posts BaseUiModel(true), then gets the repository call from launchOnIO and invokes it
 * with the current scope. Finally it replaces the value with whatever handleResult builds from the
 * returned result.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.community.model.entity.ValidChannelPwsdBean
import com.ralrora.lib_model.community.model.respository.ChannelSettingsRepository

class ChannelSettingsViewModel(private val channelSettingsRepository: ChannelSettingsRepository) : BaseAppViewModel() {
    /**
     * Unlike the two below, this is plain MutableLiveData; no sources are added to any of the
     * three here.
     */
    private val _deleteChannelResult = MutableLiveData<BaseUiModel<Any>>()
    private val _updateChannelResult = MediatorLiveData<BaseUiModel<Any>>()
    private val _validChannelPasswordResult = MediatorLiveData<BaseUiModel<ValidChannelPwsdBean>>()

    val deleteChannelResult: MutableLiveData<BaseUiModel<Any>>
        get() = _deleteChannelResult
    val updateChannelResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _updateChannelResult
    val validChannelPasswordResult: MediatorLiveData<BaseUiModel<ValidChannelPwsdBean>>
        get() = _validChannelPasswordResult

    /**
     * 删除频道
     * @param serverId  服务器id
     * @param channelId 频道id
     * */
    fun deleteChannel(serverId: String, channelId: String) {
        launchOnUI {
            // This is posted before the request starts, so observers always see this marker before
            // the final result.
            _deleteChannelResult.value = BaseUiModel(true)
            // launchOnIO hands back the block, which is then run in this scope
            val result = launchOnIO {
                channelSettingsRepository.deleteChannel(serverId, channelId)
            }.invoke(this)
            // If two deletes overlap, both write here and whichever finishes last leaves its
            // value.
            _deleteChannelResult.value = handleResult(result)
        }
    }

    /**
     * Every optional field defaults to null and is forwarded unchanged, so callers can name only
     * the fields they pass.
     */
    fun updateChannel(
        serverId: String,
        channelId: String,
        channel_name: String? = null,
        channel_desc: String? = null,
        typing_limit: Int? = null,
        member_cnt: Int? = null,
        voice_quality: Int? = null,
        channel_password: String? = null
    ) {
        launchOnUI {
            _updateChannelResult.value = BaseUiModel(true)
            val result = launchOnIO {
                // Arguments are positional, so their order must match the repository method's
                // parameters.
                channelSettingsRepository.updateChannel(
                    serverId,
                    channelId,
                    channel_name,
                    channel_desc,
                    typing_limit,
                    member_cnt,
                    voice_quality,
                    channel_password
                )
            }.invoke(this)
            _updateChannelResult.value = handleResult(result)
        }
    }

    /**
     * 校验频道密码
     * @param channelId 频道id
     * @param password  频道密码
     * */
    fun validChannelPassword(channelId: String, password: String) {
        launchOnUI {
            _validChannelPasswordResult.value = BaseUiModel(true)
            val result = launchOnIO {
                channelSettingsRepository.validChannelPassword(channelId, password)
            }.invoke(this)
            // The pattern is the same as the other two calls: the marker first, then
            // handleResult's model.
            _validChannelPasswordResult.value = handleResult(result)
        }
    }
}
