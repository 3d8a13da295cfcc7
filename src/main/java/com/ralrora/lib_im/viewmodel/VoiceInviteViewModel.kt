/*
 * Wraps the voice-channel requests made through resp: reject, join, member list, leave and create.
 * Each public method builds a string parameter map, awaits the resp call through launchOnIO inside
 * launchOnUI, and writes the output of handleResult into a MediatorLiveData that the UI reads
 * through the matching getter. The two join methods share one result stream, and so do the two
 * create methods. Reject, join and member queries first publish a loading model, while leave and
 * create do not.
 */
package com.ralrora.lib_im.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_model.im.model.bean.ChannelTokenResult
import com.ralrora.lib_model.im.model.bean.CreateVoiceResult
import com.ralrora.lib_model.im.model.bean.VoiceMemberResult
import com.ralrora.lib_model.voice.resp.VoiceInviteResp

/**
 * Every request goes through resp; this class only assembles parameters and publishes results.
 */
class VoiceInviteViewModel(private val resp: VoiceInviteResp) : BaseAppViewModel() {

    /** More than this user alone is in the voice channel (set by the voice room from its member list). */
    var isMemberBigger2Peaple = false

    private val _rejectVoiceResult: MediatorLiveData<BaseAppViewModel.BaseUiModel<BaseResultBean>> = MediatorLiveData<BaseAppViewModel.BaseUiModel<BaseResultBean>>()
    /**
     * Returns the mutable instance itself, so anything holding it can also set values.
     */
    fun getRejectVoiceResult(): MediatorLiveData<BaseAppViewModel.BaseUiModel<BaseResultBean>> = _rejectVoiceResult
    fun setRejectVoice(server_id: String, channel_id: String) {
        launchOnUI {
            val paramsMap = HashMap<String, String>()
            paramsMap["channel_id"] = channel_id
            paramsMap["server_id"] = server_id
            // Observers get two emissions per call: this loading model, then the handled result
            // replacing it.
            _rejectVoiceResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { resp.rejectVoice(paramsMap) }.invoke(this)
            _rejectVoiceResult.value = handleResult(result)
        }
    }

    /**
     * setJoinVoice and setJoinVoiceInvite both write here, so an observer cannot tell which call
     * produced a given result.
     */
    private val _joinVoiceResult: MediatorLiveData<BaseAppViewModel.BaseUiModel<ChannelTokenResult>> = MediatorLiveData<BaseAppViewModel.BaseUiModel<ChannelTokenResult>>()
    fun getJoinVoiceResult(): MediatorLiveData<BaseAppViewModel.BaseUiModel<ChannelTokenResult>> = _joinVoiceResult
    fun setJoinVoice(server_id: String, channel_id: String) {
        launchOnUI {
            val paramsMap = HashMap<String, String>()
            paramsMap["channel_id"] = channel_id
            paramsMap["server_id"] = server_id
            _joinVoiceResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { resp.joinVoice(paramsMap) }.invoke(this)
            _joinVoiceResult.value = handleResult(result)
        }
    }
    fun setJoinVoiceInvite(server_id: String, channel_id: String) {
        launchOnUI {
            val paramsMap = HashMap<String, String>()
            paramsMap["channel_id"] = channel_id
            paramsMap["server_id"] = server_id
            // This flag is the only difference from setJoinVoice; both hit resp.joinVoice with the
            // same channel and server keys.
            paramsMap["is_invite"] ="1"
            _joinVoiceResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { resp.joinVoice(paramsMap) }.invoke(this)
            _joinVoiceResult.value = handleResult(result)
        }
    }


    private val _voiceMembersResult: MediatorLiveData<BaseAppViewModel.BaseUiModel<VoiceMemberResult>> = MediatorLiveData<BaseAppViewModel.BaseUiModel<VoiceMemberResult>>()
    fun getVoiceMembersResult(): MediatorLiveData<BaseAppViewModel.BaseUiModel<VoiceMemberResult>> = _voiceMembersResult
    fun getVoiceMembers(server_id: String, channel_id: String) {
        launchOnUI {
            val paramsMap = HashMap<String, String>()
            paramsMap["channel_id"] = channel_id
            paramsMap["server_id"] = server_id
            _voiceMembersResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { resp.getVoiceMembers(paramsMap) }.invoke(this)
            // Overlapping calls can finish in any order, and the last one to finish decides what
            // observers see.
            _voiceMembersResult.value = handleResult(result)
        }
    }


    private val _voiceLeaveVoiceResult: MediatorLiveData<BaseUiModel<BaseResultBean>> = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    fun getVoiceLeaveVoiceResult(): MediatorLiveData<BaseUiModel<BaseResultBean>> = _voiceLeaveVoiceResult
    fun leaveVoice(server_id: String, channel_id: String) {
        launchOnUI {
            val paramsMap = HashMap<String, String>()
            paramsMap["channel_id"] = channel_id
            paramsMap["server_id"] = server_id
            // Unlike the join and reject calls, no loading model is published first, so observers
            // see a single emission.
            val result = launchOnIO { resp.leaveVoice(paramsMap) }.invoke(this)
            _voiceLeaveVoiceResult.value = handleResult(result)
        }
    }


    /**
     * createVoice and createGroupVoive both write here; their results are indistinguishable to
     * observers.
     */
    private val _voiceCreateVoiceResult: MediatorLiveData<BaseUiModel<CreateVoiceResult>> = MediatorLiveData<BaseUiModel<CreateVoiceResult>>()
    fun getVoiceCreateVoiceResult(): MediatorLiveData<BaseUiModel<CreateVoiceResult>> = _voiceCreateVoiceResult
    fun createVoice(invites: String) {
        launchOnUI {
            val paramsMap = HashMap<String, String>()
            // Only invites is sent, with no server_id, whereas createGroupVoive sends server_id
            // with no invites.
            paramsMap["invites"] = invites
            val result = launchOnIO { resp.createVoice(paramsMap) }.invoke(this)
            _voiceCreateVoiceResult.value = handleResult(result)
        }
    }

    fun createGroupVoive(server_id: String) {
        launchOnUI {
            val paramsMap = HashMap<String, String>()
            paramsMap["server_id"] = server_id
            // Uses the same resp.createVoice endpoint as createVoice, so only the parameter key
            // separates a group create from an invite create.
            val result = launchOnIO { resp.createVoice(paramsMap) }.invoke(this)
            _voiceCreateVoiceResult.value = handleResult(result)
        }
    }


    fun getChannelToken(){

    }

}
