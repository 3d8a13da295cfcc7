/*
 * Handles invite flows for an IM screen: looking up invite-code details, creating room invite
 * codes, inviting friends to group voice or to a community, loading the user's own community, and
 * joining a group by invite code. Each action method runs inside launchOnUI and first posts a
 * BaseUiModel built with true to its own LiveData. It then gets the repository result by invoking
 * a launchOnIO block with the current scope and posts the outcome to the same LiveData. Results
 * leave the class only through these LiveData holders, exposed by getters or public properties, so
 * a view should observe the matching holder before calling the action. InviteRepository serves the
 * invite and group calls, and MineCommunityRepository serves the community lookup.
 */
package com.ralrora.lib_im.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.InviteCodeDetailResultBean
import com.ralrora.lib_model.common.bean.InviteCodeServer
import com.ralrora.lib_model.community.model.entity.MineCommunityBean
import com.ralrora.lib_model.community.model.respository.MineCommunityRepository
import com.ralrora.lib_model.im.model.bean.InviteCodeResultBean
import com.ralrora.lib_model.im.model.respository.InviteRepository

class InviteViewModel(
    private val inviteRepository: InviteRepository, private val communityRepository: MineCommunityRepository
) : BaseAppViewModel() {
    /**
     * 邀请链接
     */
    private val _inviteCodeDetailResult = MediatorLiveData<BaseUiModel<InviteCodeDetailResultBean>>()

    /**
     * Pairs a fetched invite-code detail with the id of the chat message that carried the code, so
     * an observer handling several messages can tell which one the detail belongs to.
     */
    data class InviteCodeMessage(
        val messageId: String,
        val inviteCodeBean: InviteCodeDetailResultBean
    )

    /**
     * 消息中的邀请链接
     */
    private val _inviteCodeDetailMessageResult =
        MediatorLiveData<BaseUiModel<InviteCodeMessage>>()

    /**
     * 消息中的邀请链接点击
     */
    private val _inviteCodeDetailMessageClickResult =
        MediatorLiveData<BaseUiModel<InviteCodeMessage>>()


    /**
     * 创建邀请链接
     */
    private val _createInviteCodeResult =
        MediatorLiveData<BaseUiModel<InviteCodeResultBean>>()

    /*邀请语音*/
    private val _createInviteGroupVoiceResult =
        MediatorLiveData<BaseUiModel<Any?>>()


    /**
     * 邀请小区
     */
    private val _inviteCommunityResult =
        MutableLiveData<BaseUiModel<Any?>>()

    /**
     * 获取我的小区
     */
    private val _mineCommunityResult =
        MutableLiveData<BaseUiModel<MineCommunityBean>>()


    /**
     * Holds the outcome of joining through an invite code; on success it carries the
     * InviteCodeServer passed in by the caller rather than anything taken from the response.
     */
    private val _joinGroupResult = MediatorLiveData<BaseUiModel<InviteCodeServer>>()

    val joinGroupResult: MediatorLiveData<BaseUiModel<InviteCodeServer>> = _joinGroupResult

    private val _joinGroupDetailResult = MediatorLiveData<BaseUiModel<Any>>()
    val joinGroupDetailResult: MediatorLiveData<BaseUiModel<Any>> = _joinGroupDetailResult

    fun getInviteCodeDetailResult(): MediatorLiveData<BaseUiModel<InviteCodeDetailResultBean>> {
        return _inviteCodeDetailResult
    }

    fun inviteCodeDetail(inviteCode: String) {
        launchOnUI {
            _inviteCodeDetailResult.value = BaseUiModel(true)
            // The repository call's return value comes back from invoking the launchOnIO block
            // with this scope; handleResult then maps it to the success or error model that is
            // posted.
            val result = launchOnIO {
                inviteRepository.getInviteCodeDetail(inviteCode)
            }.invoke(this)
            _inviteCodeDetailResult.value = result.handleResult()
        }
    }

    fun getInviteCodeDetailMessageResult(): MediatorLiveData<BaseUiModel<InviteCodeMessage>> {
        return _inviteCodeDetailMessageResult
    }

    /**
     * Unlike the single-argument overload, the outcome goes to the message-result holder with
     * isNeedRefresh set, wrapped in InviteCodeMessage together with the given messageId.
     */
    fun inviteCodeDetail(inviteCode: String, messageId: String) {
        launchOnUI {
            _inviteCodeDetailResult.value = BaseUiModel(true)
            val result = launchOnIO {
                inviteRepository.getInviteCodeDetail(inviteCode)
            }.invoke(this)
            // handleResult takes two lambdas: a success lambda, whose value's data is paired with
            // messageId, and an error lambda that receives the error to post.
            result.handleResult({
                _inviteCodeDetailMessageResult?.value = BaseUiModel(
                    showSuccess = InviteCodeMessage(messageId, it.data),
                    isNeedRefresh = true
                )
            }) { error ->
                _inviteCodeDetailMessageResult?.value =
                    BaseUiModel(showError = error, isNeedRefresh = true)
            }
        }
    }

    fun getInviteCodeDetailMessageClickResult(): MediatorLiveData<BaseUiModel<InviteCodeMessage>> {
        return _inviteCodeDetailMessageClickResult
    }


    /**
     * Does the same lookup as the message overload, but publishes it on a separate holder so a tap
     * on a message's invite link is observed apart from the detail loads used to display it.
     */
    fun inviteCodeDetailClick(inviteCode: String, messageId: String) {
        launchOnUI {
            _inviteCodeDetailMessageClickResult?.value = BaseUiModel(true)
            val result = launchOnIO {
                inviteRepository.getInviteCodeDetail(inviteCode)
            }.invoke(this)
            result.handleResult({
                _inviteCodeDetailMessageClickResult?.value = BaseUiModel(
                    showSuccess = InviteCodeMessage(messageId, it.data),
                    isNeedRefresh = true
                )
            }) { error ->
                _inviteCodeDetailMessageClickResult?.value =
                    BaseUiModel(showError = error, isNeedRefresh = true)
            }
        }
    }

    fun getCreateInviteCodeResult(): MediatorLiveData<BaseUiModel<InviteCodeResultBean>> {
        return _createInviteCodeResult
    }


    /**
     * 获取房间邀请码
     */
    fun getCreateInvite(serviceId: String, channelId: String?) {
        launchOnUI {
            // Posted before the request, so observers get the true-flagged model ahead of the
            // created code or the error.
            _createInviteCodeResult.value = BaseUiModel(true)
            val result = launchOnIO {
                inviteRepository.createInviteCode(serviceId, channelId)
            }.invoke(this)
            _createInviteCodeResult.value = result.handleResult()
        }
    }

    fun getCreateInviteGroupVoiceResult(): MediatorLiveData<BaseUiModel<Any?>> =
        _createInviteGroupVoiceResult

    /**
     * 邀请好友群语音
     */
    fun createInviteToGroup(ids: Array<String>, mServiceId: String?, channelId: String?) {
        // Builds indexed form fields. For example, ids ["a","b"] with server "s" and a null
        // channel give invites[0]=a, invites[1]=b and server_id=s. A null server or channel adds
        // no field for it.
        val map = HashMap<String, String>()
        ids.forEachIndexed { index, s ->
            map["invites[$index]"] = s
        }
        mServiceId?.let { map["server_id"] = it }
        channelId?.let { map["channel_id"] = it }
        launchOnUI {
            _createInviteGroupVoiceResult.value = BaseUiModel(true)
            val result = launchOnIO {
                // Null server or channel ids are passed here as empty strings, while the map holds
                // only the non-null ones.
                inviteRepository.inviteToGroupVoice(mServiceId.orEmpty(), channelId.orEmpty(), map)
            }.invoke(this)
            _createInviteGroupVoiceResult.value = result.handleResult()
        }
    }

    fun getInviteCommunityResult(): MutableLiveData<BaseUiModel<Any?>> {
        return _inviteCommunityResult
    }

    /**
     * When ids is non-empty, the map carries the whole ids array under members. When an invite
     * code is given, the map also carries it under invite_code. The map is then passed as is to
     * inviteCommunity.
     */
    fun inviteCommunity(ids: Array<String>, invite_code: String?) {
        val map = HashMap<String, Any>()
        ids.forEachIndexed { index, s ->
            map["members"] = ids
        }
        invite_code?.let { map["invite_code"] = it }
        launchOnUI {
            _inviteCommunityResult.value = BaseUiModel(true)
            val result = launchOnIO {
                inviteRepository.inviteCommunity(map)
            }.invoke(this)
            _inviteCommunityResult.value = result.handleResult()
        }
    }

    fun getMineCommunityResult(): MutableLiveData<BaseUiModel<MineCommunityBean>> {
        return _mineCommunityResult
    }

    /**
     * 获取我的小区
     */
    fun getMineCommunityResult_2() {
        launchOnUI {
            _mineCommunityResult.value = BaseUiModel(true)
            val result = launchOnIO {
                communityRepository.getMineCommunity(1)
            }.invoke(this)
            _mineCommunityResult.value = result.handleResult()
        }
    }

    /**
     * This method and setJoinGroupDetail call the same repository join. This one reports success
     * with the caller's serverId so the view knows which server was joined.
     */
    fun setJoinGroup(serverId: InviteCodeServer, inviteCode: String) {
        launchOnUI {
            _joinGroupResult.value = BaseUiModel(true)
            val result = launchOnIO {
                inviteRepository.setJoinGroup(inviteCode)
            }.invoke(this)
            // Any result that is not Result.Success, whatever its cause, is posted as the same
            // fixed link-invalid error text.
            if (result is Result.Success<*>) {
                _joinGroupResult.value = BaseUiModel(showSuccess = serverId)
            } else {
                _joinGroupResult.value = BaseUiModel(showError = "链接失效")
            }
        }
    }

    /**
     * Publishes the join outcome through handleResult, so the error carried by the result is kept
     * instead of being replaced by fixed text.
     */
    fun setJoinGroupDetail(inviteCode: String) {
        launchOnUI {
            _joinGroupDetailResult.value = BaseUiModel(true)
            val result = launchOnIO {
                inviteRepository.setJoinGroup(inviteCode)
            }.invoke(this)
            _joinGroupDetailResult.value = result.handleResult()
        }
    }
}
