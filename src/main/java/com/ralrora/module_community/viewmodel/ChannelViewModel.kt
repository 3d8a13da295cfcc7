/*
 * Drives a community's channel, member and role screens by wrapping five repositories. Each action
 * first stores BaseUiModel(true) in its own MediatorLiveData, then runs one repository call
 * through launchOnIO, and finally stores handleResult of that call in the same holder. Actions
 * start from either viewModelScope.launch or launchOnUI, and in both the value returned by
 * launchOnIO is invoked with the launching scope. Most backing holders have a public getter that
 * returns the very same mutable instance, so whoever observes and whoever sets share one object.
 */
package com.ralrora.module_community.viewmodel

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.respository.ChannelRepository
import com.ralrora.lib_model.community.model.respository.DeleteRepository
import com.ralrora.lib_model.community.model.respository.JoinRepository
import com.ralrora.lib_model.community.model.respository.RoleRepository
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.dynamic.model.bean.DraftsCountEntity
import com.ralrora.lib_model.im.model.bean.CommunityMemberResult
import com.ralrora.lib_model.im.model.bean.FileResultBean
import com.ralrora.lib_model.im.model.respository.FileRepository
import kotlinx.coroutines.launch

/**
 * The repositories are internal, so code in the same module can reach them directly as well as
 * through the wrapper methods below.
 */
class ChannelViewModel(
    internal val channelRepository: ChannelRepository,
    internal val roleRepository: RoleRepository,
    internal val fileRepository: FileRepository,
    internal val joinRepository: JoinRepository,
    internal val deleteRepository: DeleteRepository
) : BaseAppViewModel() {

    /**
     * These four holders are public despite their underscore names, and deleteResult,
     * createRoleResult, deleteMemberResult and deleteRoleResult further down return these same
     * objects.
     */
    val _deleteResult = MediatorLiveData<BaseAppViewModel.BaseUiModel<BaseResultBean>>()
    val _createRoleResult = MediatorLiveData<BaseAppViewModel.BaseUiModel<RoleBean>>()
    val _deleteMemberResult = MediatorLiveData<BaseAppViewModel.BaseUiModel<BaseResultBean>>()
    val _deleteRoleResult = MediatorLiveData<BaseAppViewModel.BaseUiModel<Any>>()

    fun deleteCommunity(serverId: String) {
        viewModelScope.launch {
            // The loading value is set before any IO starts, so observers see it even if the call
            // later fails; viewModelScope runs on the main dispatcher, which allows a direct value
            // assignment.
            _deleteResult.value = BaseAppViewModel.BaseUiModel(true)
            val result = launchOnIO {
                // drop the local copy before deleting on the server
                AppDatabase.getInstance(getApplication<Application>()).communityDao().delete(serverId)
                // As the last expression of the block, the server delete's response, not the DAO
                // call, becomes what handleResult receives.
                deleteRepository.deleteCommunity(serverId)
            }
            // result(this) runs the returned block with this coroutine scope, and its outcome is
            // converted by handleResult into the model observers read.
            _deleteResult.value = handleResult(result(this))
        }
    }

    fun createRole(serverId: String) {
        viewModelScope.launch {
            _createRoleResult.value = BaseAppViewModel.BaseUiModel(true)
            val result = launchOnIO {
                roleRepository.createRole(serverId)
            }
            _createRoleResult.value = handleResult(result(this))
        }
    }

    fun deleteMember(serverId: String, memberId: String) {
        viewModelScope.launch {
            _deleteMemberResult.value = BaseAppViewModel.BaseUiModel(true)
            val result = launchOnIO {
                // Member removal goes through roleRepository, not deleteRepository.
                roleRepository.deleteMemberCommunity(serverId, memberId)
            }
            _deleteMemberResult.value = handleResult(result(this))
        }
    }

    fun deleteGroup(serverId: String, roleId: String) {
        viewModelScope.launch {
            // Although the method is named for groups, its progress and outcome land in
            // _deleteRoleResult, so observers of deleteRoleResult see this call.
            _deleteRoleResult.value = BaseAppViewModel.BaseUiModel(true)
            val result = launchOnIO {
                deleteRepository.deleteGroup(serverId, roleId)
            }
            _deleteRoleResult.value = handleResult(result(this))
        }
    }

    internal val _channelList = MediatorLiveData<BaseUiModel<ArrayList<ChannelEntity>>>()
    val channelList: MediatorLiveData<BaseUiModel<ArrayList<ChannelEntity>>>
        get() = _channelList

    internal val _sendMessage = MediatorLiveData<BaseUiModel<ChannelMessageDataEntity>>()

    internal val _memberList = MediatorLiveData<BaseUiModel<CommunityMemberResult>>()
    /**
     * memberList is the same instance as _memberList, so a value set through either is seen by
     * both.
     */
    val memberList = _memberList
    internal val _uploadPic = MediatorLiveData<BaseUiModel<FileResultBean>>()

    internal val _joinResult = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    val joinResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _joinResult
    val deleteResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _deleteResult
    internal val _quitResult = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    val quitResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _quitResult

    /**
     * Private backing field; outside code reaches it only through createChannelResult, which still
     * returns the mutable instance.
     */
    private val _createChannelResult = MediatorLiveData<BaseUiModel<Any>>()
    val createChannelResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _createChannelResult

    internal val _draftsCountResult = MediatorLiveData<BaseUiModel<DraftsCountEntity>>()

    fun getChannelList(serviceId: String) {
        // Started through launchOnUI from the base class rather than viewModelScope, but the
        // loading-then-result sequence is the same.
        launchOnUI {
            _channelList.value = BaseUiModel(true)
            val result=launchOnIO { channelRepository.getChannelList(serviceId) }
            _channelList.value = handleResult(result(this))
        }
    }


    private val _channelListDbResult = MediatorLiveData<ArrayList<ChannelEntity>>()
    val channelListDbResult: MediatorLiveData<ArrayList<ChannelEntity>>
        get() = _channelListDbResult

    fun getMemberList(
        serviceId: String,
        name: String? = null,
        mMemberPage: Int,
        roleId: String? = null,
        time: String? = null
    ) {
        launchOnUI {
            _memberList.value = BaseUiModel(true)
            // A null name is sent as an empty string, while roleId and time stay null; for example
            // getMemberList(id, mMemberPage = 2) asks for page 2 with an empty name and no role or
            // time filter.
            val result=launchOnIO { roleRepository.getChannelMemberList(serviceId, name.orEmpty(), mMemberPage, roleId, time) }
            _memberList.value = handleResult(result(this))
        }
    }

    fun joinCommunity(serverId: String) {
        launchOnUI {
            _joinResult.value = BaseUiModel(true)
            val result=launchOnIO { joinRepository.joinCommunity(serverId) }
            _joinResult.value = handleResult(result(this))
        }
    }

    fun quitCommunity(serverId: String) {
        launchOnUI {
            _quitResult.value = BaseUiModel(true)
            val result=launchOnIO { deleteRepository.quitCommunity(serverId) }
            _quitResult.value = handleResult(result(this))
        }
    }

    /**
     * All arguments are nullable; a missing server id, name or description is sent as an empty
     * string, the rest are forwarded unchecked.
     */
    fun createChannel(server_id:String? ,
                      channel_name:String?,
                      channel_desc:String?,
                      channel_type:Int?,
                      parent_id:String?,
                      channel_pwd:String?){
        launchOnUI {
            _createChannelResult.value = BaseUiModel(true)
            // channel_type, parent_id and channel_pwd may still be null here, since only the first
            // three arguments get orEmpty.
            val result=launchOnIO { channelRepository.createChannel(server_id.orEmpty(),channel_name.orEmpty(), channel_desc.orEmpty(), channel_type, parent_id, channel_pwd) }
            // launchOnIO hands back the block, which is then run in this scope
            _createChannelResult.value = handleResult(result(this))

        }
    }

    private val _updateUserGroupResult = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    val updateUserGroupResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _updateUserGroupResult
    fun updateUserGroup(serverId: String, vipid: String, role: HashMap<String, String>){
        launchOnUI {
            _updateUserGroupResult.value = BaseUiModel(true)
            // The role map is passed on as given, with no copy made here.
            val result=launchOnIO { roleRepository.updateUserGroup(serverId, vipid, role) }
            _updateUserGroupResult.value = handleResult(result(this))
        }
    }

    val deleteMemberResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _deleteMemberResult

    val createRoleResult: MediatorLiveData<BaseUiModel<RoleBean>>
        get() = _createRoleResult

    fun updateRole(server_id: String,
                   role_id: String,
                   description: String? = null,
                   color: String? = null,
                   is_splite_show: String? = null,
                   is_allow_all_at: String? = null,
                   sort: String? = null,
                   perms: Array<String>? = null){
        launchOnUI {
            // _updateRoleResult is declared further down; this works because the method can only
            // run after construction has initialised every property.
            _updateRoleResult.value = BaseUiModel(true)
            // Every optional argument left at its null default is forwarded as null to
            // updateRoleAsync; unlike createChannel, nothing is replaced by an empty string.
            val result=launchOnIO { channelRepository.updateRoleAsync(server_id,role_id, description, color, is_splite_show, is_allow_all_at, sort, perms) }
            _updateRoleResult.value = handleResult(result(this))
        }
    }

    val deleteRoleResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _deleteRoleResult


    /**
     * Written only by updateRole.
     */
    internal val _updateRoleResult = MediatorLiveData<BaseUiModel<RoleBean>>()
    val updateRoleResult: MediatorLiveData<BaseUiModel<RoleBean>>
        get() = _updateRoleResult

    internal val _sortChannelResult = MediatorLiveData<BaseUiModel<Any>>()
}
