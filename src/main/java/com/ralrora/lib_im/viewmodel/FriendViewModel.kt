/*
 * Connects the friend, community, voice and feed screens to FriendRepository and VoiceInviteResp,
 * with one LiveData for each kind of request. Each public method starts a coroutine that makes one
 * request and writes twice to its own LiveData: first a BaseUiModel built with true, then whatever
 * handleResult makes of the returned Result. Observers should therefore expect two emissions per
 * call, in that order. Some blocks pass the repository call to launchOnIO and run it in the
 * current scope, while others await the suspend repository function directly. On success, setting
 * a friend remark also writes the Room remark table, the RemarkListHelper cache and two EventBus
 * events.
 */
package com.ralrora.lib_im.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import com.ralrora.lib_app.utils.RemarkListHelper
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_im.event.ChangeRemarkEvent
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult
import com.ralrora.lib_model.dynamic.model.bean.FollowResult
import com.ralrora.lib_model.im.model.bean.CommunityMemberResult
import com.ralrora.lib_model.im.model.bean.CreateGroupChatResult
import com.ralrora.lib_model.im.model.bean.CreatePrivateEntity
import com.ralrora.lib_model.im.model.bean.CreateVoiceResult
import com.ralrora.lib_model.im.model.bean.FriendInfoEntity
import com.ralrora.lib_model.im.model.bean.FriendListResult
import com.ralrora.lib_model.im.model.bean.ImCommunityResult
import com.ralrora.lib_model.im.model.bean.IsFollowResult
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.lib_model.im.model.respository.FriendRepository
import com.ralrora.lib_model.voice.resp.VoiceInviteResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * 好友相关
 */
class FriendViewModel(
    internal val friendRepository: FriendRepository,
    internal val resp: VoiceInviteResp
) : BaseAppViewModel() {

    /**
     * Backing state for setFriendRemark, exposed only through the read-only getter below so only
     * this class can post to it.
     */
    private val _friendRemarkResult = MutableLiveData<BaseUiModel<BaseResultBean>>()
    val friendRemarkResult: LiveData<BaseUiModel<BaseResultBean>>
        get() = _friendRemarkResult

    /**
     * Backing state for setKickMember; like the remark result, it is exposed only as read-only
     * LiveData.
     */
    private val _kickMemberResult = MutableLiveData<BaseUiModel<Any>>()
    val kickMemberResult: LiveData<BaseUiModel<Any>>
        get() = _kickMemberResult

    /**
     * 设置好友备注
     */
    fun setFriendRemark(friend_id: String, remark: String) {
        // Runs in viewModelScope, so the request is cancelled if the ViewModel is cleared, and no
        // remark is stored or broadcast in that case.
        viewModelScope.launch {
            // Posted before the request so observers get this model ahead of the final result.
            _friendRemarkResult.value = BaseUiModel(true)
            val result = launchOnIO {
                val response = friendRepository.setFriendRemark(friend_id, remark)
                if (response is Result.Success) {
                    // Writes the new remark to Room only when the server accepted it; a failed
                    // call leaves the local table unchanged.
                    AppDatabase.getInstance(getApplication()).remarkDao()
                        .insert(RemarkEntity(remark, friend_id, ""))
                }
                // The raw Result is the value of the IO block, so the success check below sees the
                // same object handleResult gets.
                response
            }.invoke(this)
            // All local updates depend on this check, so a failed remark change never reaches the
            // cache, the database or EventBus subscribers.
            if (result is Result.Success) {
                AppDatabase.getInstance(getApplication()).remarkDao()
                    .insert(RemarkEntity(remark, friend_id, ""))
                // Keeps the shared RemarkListHelper in step with the stored remark, so lookups
                // through that helper show the new name.
                mRemarkListHelper.updateRemark(friend_id, remark)
                // Subscribers get the RemarkEntity first and the plain ChangeRemarkEvent second;
                // code that relies on the entity should subscribe to the first.
                EventBus.getDefault().post(RemarkEntity(remark, friend_id, ""))
                EventBus.getDefault().post(ChangeRemarkEvent())
            }
            // The final result is posted after the cache and events are updated, so a screen
            // reacting to it sees the new remark already cached.
            _friendRemarkResult.value = handleResult(result)
        }
    }

    /**
     * 踢出群主播
     */
    fun setKickMember(channel_id: String, voice_channel_id: String, vip_id: String) {
        // Same two-step pattern as setFriendRemark but with no local side effects; all three ids
        // go to kickMember unchanged.
        viewModelScope.launch {
            _kickMemberResult.value = BaseUiModel(true)
            val result = launchOnIO {
                friendRepository.kickMember(channel_id, voice_channel_id, vip_id)
            }.invoke(this)
            _kickMemberResult.value = handleResult(result)
        }
    }


    //获取好友信息
    internal val _userInfoResult = MutableLiveData<BaseUiModel<FriendInfoEntity>>()
    /**
     * Exposed as MutableLiveData, so outside callers could also set it; the getter returns the
     * same object as the internal field. Most result properties below follow this pattern.
     */
    val userInfoResult: MutableLiveData<BaseUiModel<FriendInfoEntity>>
        get() = _userInfoResult

    /**
     * The helper returned by RemarkListHelper.instance, read once when the ViewModel is built and
     * written by both remark setters.
     */
    private val mRemarkListHelper = RemarkListHelper.instance

    /**
     * 获取好友信息
     */
    fun getUserInfo(vipId: String, serverId: String? = null) {
        // serverId defaults to null and is passed to getVipInfo unchanged, so callers without a
        // community context can omit it.
        launchOnUI { userInfoBlock(vipId, serverId) }
    }

    // launchOnIO hands back the IO block, which is then run in the calling scope
    private suspend fun CoroutineScope.userInfoBlock(vipId: String, serverId: String?) {
        // Must be set before launchOnIO runs, so the first emission comes before any network work.
        _userInfoResult.value = BaseUiModel<FriendInfoEntity>(true)
        val result = launchOnIO {
            friendRepository.getVipInfo(vipId, serverId)
        }.invoke(this)
        _userInfoResult.value = handleResult(result)
    }

    /**
     * 删除好友
     * vip_id   被删除用户的 vip_id
     */
    fun deleteFriend(vip_id: String) {
        // Unlike getUserInfo, the block awaits friendRepository.deleteFriend directly, so the
        // thread the request runs on is decided by the repository.
        launchOnUI { deleteFriendBlock(vip_id) }
    }

    internal val _deleteFriendResult = MutableLiveData<BaseUiModel<BaseResultBean>>()
    val deleteFriendResult: MutableLiveData<BaseUiModel<BaseResultBean>>
        get() = _deleteFriendResult

    private suspend fun deleteFriendBlock(vip_id: String) {
        // vip_id is the user being removed; the result only reports the server reply and changes
        // no local friend list here.
        _deleteFriendResult.value = BaseUiModel<BaseResultBean>(true)
        val result = friendRepository.deleteFriend(vip_id)
        _deleteFriendResult.value = handleResult(result)
    }

    /**
     * 创建好友邀请信息
     */
    fun createFriendInvite(vip_id: String, server_id: String? = null, type: String = "1") {
        // Both server_id and type have defaults, so createFriendInvite(id) alone is a valid call.
        launchOnUI { createFriendResultBlock(vip_id, server_id, type) }
    }

    private val _createFriendResult = MutableLiveData<BaseUiModel<Any>>()
    val createFriendResult: MutableLiveData<BaseUiModel<Any>>
        get() = _createFriendResult

    private suspend fun CoroutineScope.createFriendResultBlock(vip_id: String, server_id: String?, type: String) {
        // Same two-step pattern; the server call runs through launchOnIO in the caller's scope.
        _createFriendResult.value = BaseUiModel<Any>(true)
        val result = launchOnIO {
            friendRepository.createFriendInvite(vip_id, server_id)
        }.invoke(this)
        _createFriendResult.value = handleResult(result)
    }

    /**
     * 创建私聊
     * friend_id
     *   string 必须 被邀请人id
     * type
     *string 必须
     * 1用户 2社区
     * server_id
     *string 非必须
     * 1用户时代表用户所在社区
     * 2社区时代表社区id
     */
    fun createPrivateChat(vip_id: String, server_id: String?) {
        // Result arrives on createPrivateResult, declared below this method; Kotlin property order
        // does not matter here because the block runs only after construction.
        launchOnUI { createPrivateChatBlock(vip_id, server_id) }
    }

    private suspend fun createPrivateChatBlock(vip_id: String, server_id: String?) {
        _createPrivateResult.value = BaseUiModel<CreatePrivateEntity>(true)
        // Awaited directly, so no launchOnIO wrapper is involved in this call.
        val result = friendRepository.createPrivateChat(vip_id, server_id)
        _createPrivateResult.value = handleResult(result)
    }

    internal val _createPrivateResult = MutableLiveData<BaseUiModel<CreatePrivateEntity>>()
    val createPrivateResult: MutableLiveData<BaseUiModel<CreatePrivateEntity>>
        get() = _createPrivateResult


    /**
     * One LiveData serves every call to getFriendList, so a later call's first emission replaces
     * an earlier result.
     */
    internal val _friendListResult = MutableLiveData<BaseUiModel<FriendListResult>>()
    val friendListResult: MutableLiveData<BaseUiModel<FriendListResult>>
        get() = _friendListResult
    /**
     * 我的好友 （1好友 2黑名单）
     */
    fun getFriendList() {
        launchOnUI { getFriendListBlock() }
    }

    private suspend fun CoroutineScope.getFriendListBlock() {
        _friendListResult.value = BaseUiModel<FriendListResult>(true)
        val result = launchOnIO { friendRepository.getFriendList() }.invoke(this)
        _friendListResult.value = handleResult(result)
    }

    internal val _friendMemberListResult = MutableLiveData<BaseUiModel<CommunityMemberResult>>()
    val friendMemberListResult: MutableLiveData<BaseUiModel<CommunityMemberResult>>
        get() = _friendMemberListResult

    /**
     * Takes no arguments; getFriendMemberList in the repository decides which members are
     * returned.
     */
    fun getFriendMemberList() {
        launchOnUI { getFriendMemberListBlock() }
    }

    private suspend fun getFriendMemberListBlock() {
        _friendMemberListResult.value = BaseUiModel<CommunityMemberResult>(true)
        val result = friendRepository.getFriendMemberList()
        _friendMemberListResult.value = handleResult(result)
    }

    internal val _createGroupChatResult = MutableLiveData<BaseUiModel<CreateGroupChatResult>>()
    val createGroupChatResult: MutableLiveData<BaseUiModel<CreateGroupChatResult>>
        get() = _createGroupChatResult

    /**
     * 创建群聊
     * members 必须
     * 代表参与聊天的用户的vip_id数组
     * server_id 必须
     */
    fun createGroupChat(ids: Array<String>, mServiceId: String?) {
        // Request body for createGroupChat: "members" maps to the whole ids array, and "server_id"
        // is added only when mServiceId is non-null, so a null id sends no key rather than a null
        // value. Example: ids ["a","b"] with a null id gives {members=[a,b]}.
        var map = HashMap<String, Any>()
        // "members" is written only inside this loop, so an empty ids array produces a map with no
        // members key.
        ids.forEach {
            map.put("members", ids)
        }
        if (mServiceId != null) {
            map.put("server_id", mServiceId)
        }
        launchOnUI { createGroupChatBlock(map) }
    }

    private suspend fun CoroutineScope.createGroupChatBlock(params: Map<String, Any>) {
        _createGroupChatResult.value = BaseUiModel<CreateGroupChatResult>(true)
        // The map is handed over as a read-only Map, so the repository receives exactly the keys
        // built above.
        val result = launchOnIO { friendRepository.createGroupChat(params) }.invoke(this)
        _createGroupChatResult.value = handleResult(result)
    }


    /**
     * A MediatorLiveData, but no source is added to it here, so in this class it changes only
     * through the direct writes in createGroupVoiveBlock.
     */
    internal val _voiceCreateVoiceResult = MediatorLiveData<BaseUiModel<CreateVoiceResult>>()
    val voiceCreateVoiceResult: MediatorLiveData<BaseUiModel<CreateVoiceResult>>
        get() = _voiceCreateVoiceResult


    fun createGroupVoive(server_id: String) {
        launchOnUI { createGroupVoiveBlock(server_id) }
    }

    private suspend fun createGroupVoiveBlock(server_id: String) {
        _voiceCreateVoiceResult.value = BaseUiModel<CreateVoiceResult>(true)
        // Goes to VoiceInviteResp, not FriendRepository, with a one-entry body holding server_id.
        val result = resp.createVoice(hashMapOf("server_id" to server_id))
        _voiceCreateVoiceResult.value = handleResult(result)
    }

    internal val _friendCommunityListResult = MutableLiveData<BaseUiModel<ImCommunityResult>>()
    val friendCommunityListResult: MutableLiveData<BaseUiModel<ImCommunityResult>>
        get() = _friendCommunityListResult

    /**
     *
     * 我管理的社区
     * friend_id
     * string 必须 被邀请人
     * （用户id）
     */
    fun getFriendCommunity(friend_id: String) {
        // friend_id is the invited user; the result lists communities for that user and goes to
        // friendCommunityListResult.
        launchOnUI { getFriendCommunityBlock(friend_id) }
    }

    private suspend fun getFriendCommunityBlock(friend_id: String) {
        _friendCommunityListResult.value = BaseUiModel<ImCommunityResult>(true)
        var map = HashMap<String, Any>()
        map.put("friend_id", friend_id)
        val result = friendRepository.getFriendCommunityList(friend_id)
        _friendCommunityListResult.value = handleResult(result)
    }

    internal val _friendAllCommunityListResult = MutableLiveData<BaseUiModel<ImCommunityResult>>()
    val friendAllCommunityListResult: MutableLiveData<BaseUiModel<ImCommunityResult>>
        get() = _friendAllCommunityListResult

    fun getAllAtationCommunityList(friend_id: String) {
        // Has its own LiveData, separate from getFriendCommunity, so the two community lists can
        // be observed side by side.
        launchOnUI { getAllAtationCommunityListBlock(friend_id) }
    }

    private suspend fun getAllAtationCommunityListBlock(friend_id: String){
        _friendAllCommunityListResult.value = BaseUiModel<ImCommunityResult>(true)
        val result = friendRepository.getAllAtationCommunityList(friend_id)
        _friendAllCommunityListResult.value = handleResult(result)
    }


    internal val _banMicphoneResult = MutableLiveData<BaseUiModel<Any>>()
    val banMicphoneResult: MutableLiveData<BaseUiModel<Any>>
        get() = _banMicphoneResult

    /**
     * is_ban is passed through as a string, so callers must use whatever values banMicphone
     * expects.
     */
    fun setBanMicphone(channel_id: String, voice_channel_id: String, vip_id: String, is_ban: String) {
        launchOnUI { setBanMicphoneBlock(channel_id, voice_channel_id, vip_id, is_ban) }
    }

    private suspend fun setBanMicphoneBlock(
        channel_id: String,
        voiceChannelId: String,
        vip_id: String,
        isBan: String
    ){
        _banMicphoneResult.value = BaseUiModel<Any>(true)
        // All four ids go straight to banMicphone with no local state changed.
        val result = friendRepository.banMicphone(channel_id, voiceChannelId, vip_id, isBan)
        _banMicphoneResult.value = handleResult(result)
    }

    /**
     * type: "1"
     */
    internal val _friendBlackResult = MutableLiveData<BaseUiModel<Any>>()
    val friendBlackResult: MutableLiveData<BaseUiModel<Any>>
        get() = _friendBlackResult

    /**
     * Both arguments go to setBlackFriend unchanged.
     */
    fun setFriendBlack(friend_id:String,type:String) {
        launchOnUI { setFriendBlackBlock(friend_id, type) }
    }

    private suspend fun setFriendBlackBlock(friend_id: String, type: String)  {
        _friendBlackResult.value = BaseUiModel<Any>(true)
        val result = friendRepository.setBlackFriend(friend_id, type)
        _friendBlackResult.value = handleResult(result)
    }


    internal val _communityRemarkResult = MutableLiveData<BaseUiModel<Any>>()
    val communityRemarkResult: MutableLiveData<BaseUiModel<Any>>
        get() = _communityRemarkResult

    fun setCommunityRemark(
        friend_id:String,remark:String,server_id:String
    )
     {
        // Unlike setFriendRemark, this path writes no Room row and posts no EventBus event.
        launchOnUI { setCommunityRemarkBlock(friend_id, remark, server_id) }
    }

    private suspend fun setCommunityRemarkBlock(
        friend_id: String,
        remark: String,
        server_id: String
    ) {
        _communityRemarkResult.value = BaseUiModel<Any>(true)
        val result = friendRepository.setCommunityRemark(friend_id, remark, server_id)
        // Updates the same RemarkListHelper cache that setFriendRemark writes.
        mRemarkListHelper.updateRemark(friend_id, remark)
        _communityRemarkResult.value = handleResult(result)
    }

    internal val _dynamicListResult = MutableLiveData<BaseUiModel<DynamicHomeResult>>()
    val dynamicListResult: MutableLiveData<BaseUiModel<DynamicHomeResult>>
        get() = _dynamicListResult
    /**
     * 获取动态列表
     * friend_id
     * string 必须 被邀请人（用户id）
     *
     */
    fun getUserDynamic(friend_id: String) {
        launchOnUI { getUserDynamicBlock(friend_id) }
    }

    /**
     * Paged overload; getUserDynamic(id) behaves like getUserDynamic(id, 1), and both write to
     * dynamicListResult.
     */
    fun getUserDynamic(friend_id: String,mPage:Int) {
        launchOnUI { getUserDynamicPageBlock(friend_id, mPage) }
    }

    private suspend fun getUserDynamicBlock(friend_id: String) {
        _dynamicListResult.value = BaseUiModel<DynamicHomeResult>(true)
        val map = HashMap<String, Any>()
        map.put("page", 1)
        map.put("friend_id", friend_id)
        // Always asks for page 1, so it suits a first load or refresh.
        val result = friendRepository.getUserDynamic(friend_id, 1)
        _dynamicListResult.value = handleResult(result)
    }

    private suspend fun getUserDynamicPageBlock(friend_id: String,mPage:Int) {
        _dynamicListResult.value = BaseUiModel<DynamicHomeResult>(true)
        val map = HashMap<String, Any>()
        map.put("page", mPage)
        map.put("friend_id", friend_id)
        // mPage is passed through as given; the page number is not checked here, and observers
        // cannot tell which page a result holds from the LiveData alone.
        val result = friendRepository.getUserDynamic(friend_id, mPage)
        _dynamicListResult.value = handleResult(result)
    }

    internal val _dynamicFollowResult = MutableLiveData<BaseUiModel<FollowResult>>()
    val dynamicFollowResult: MutableLiveData<BaseUiModel<FollowResult>>
        get() = _dynamicFollowResult

    /**
     * _id goes unchanged to postFollowDynamic; the outcome arrives on dynamicFollowResult.
     */
    fun postFollow(_id: String) {
        launchOnUI { postFollowBlock(_id) }
    }

    private suspend fun postFollowBlock(_id: String){
        _dynamicFollowResult.value = BaseUiModel<FollowResult>(true)
        val result = friendRepository.postFollowDynamic(_id)
        _dynamicFollowResult.value = handleResult(result)
    }

    internal val _dynamicIsFollowResult = MutableLiveData<BaseUiModel<IsFollowResult>>()
    val dynamicIsFollowResult: MutableLiveData<BaseUiModel<IsFollowResult>>
        get() = _dynamicIsFollowResult

    /**
     * Checks whether the user is followed, without changing it, and reports on its own LiveData so
     * it cannot overwrite a follow result.
     */
    fun postIsFollow(_id: String) {
        launchOnUI { postIsFollowBlock(_id) }
    }

    private suspend fun postIsFollowBlock(_id: String){
        _dynamicIsFollowResult.value = BaseUiModel<IsFollowResult>(true)
        val result = friendRepository.postUserIsFollow(_id)
        _dynamicIsFollowResult.value = handleResult(result)
    }
}
