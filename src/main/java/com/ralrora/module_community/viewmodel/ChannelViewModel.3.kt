/*
 * Gives the UI one view model over the channel, role, file, join and delete repositories, and
 * reports each request through its own MediatorLiveData. Most request methods work the same way.
 * Each first sets its LiveData to BaseUiModel(true), then gets a block from launchOnIO and runs it
 * with result(this), and then replaces the value with handleResult's output. Observers therefore
 * get two values for each call. Different requests write to separate LiveData objects, so they
 * never overwrite each other. Two calls of the same method share one object, and whichever
 * finishes last sets the final value. The database read and saveServerCommunity skip the
 * BaseUiModel steps.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.MediatorLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.ChannelSortBean
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.community.model.respository.ChannelRepository
import com.ralrora.lib_model.community.model.respository.DeleteRepository
import com.ralrora.lib_model.community.model.respository.JoinRepository
import com.ralrora.lib_model.community.model.respository.RoleRepository
import com.ralrora.lib_model.dynamic.model.bean.DraftsCountEntity
import com.ralrora.lib_model.im.model.bean.ChannelMessageBean
import com.ralrora.lib_model.im.model.bean.CommunityMemberResult
import com.ralrora.lib_model.im.model.bean.FileResultBean
import com.ralrora.lib_model.im.model.respository.FileRepository

import java.io.File

/**
 * Each method below uses exactly one injected repository. ChannelRepository serves most of them,
 * RoleRepository handles groups, members and role edits, and DeleteRepository serves both deleting
 * and quitting a community.
 */
class ChannelViewModel(
    private val channelRepository: ChannelRepository,
    private val roleRepository: RoleRepository,
    private val fileRepository: FileRepository,
    private val joinRepository: JoinRepository,
    private val deleteRepository: DeleteRepository
) : BaseAppViewModel() {
    /**
     * The getter below returns this same MediatorLiveData object rather than a read-only LiveData,
     * so code holding channelList can also assign values to it.
     */
    private val _channelList = MediatorLiveData<BaseUiModel<ArrayList<ChannelEntity>>>()
    val channelList: MediatorLiveData<BaseUiModel<ArrayList<ChannelEntity>>>
        get() = _channelList

    private val _sendMessage = MediatorLiveData<BaseUiModel<ChannelMessageDataEntity>>()
    /**
     * This is the same object as _sendMessage, not a copy, and the same holds for messageList,
     * memberList, uploadPic and draftsCountResult. No method in this class writes to _messageList.
     */
    val sendMessage = _sendMessage

    private val _messageList = MediatorLiveData<BaseUiModel<ChannelMessageBean>>()
    val messageList = _messageList

    private val _memberList = MediatorLiveData<BaseUiModel<CommunityMemberResult>>()
    val memberList = _memberList
    private val _uploadPic = MediatorLiveData<BaseUiModel<FileResultBean>>()
    val uploadPic = _uploadPic

    private val _joinResult = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    val joinResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _joinResult
    private val _deleteResult = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    val deleteResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _deleteResult
    private val _quitResult = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    val quitResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _quitResult

    private val _createChannelResult = MediatorLiveData<BaseUiModel<Any>>()
    val createChannelResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _createChannelResult

    private val _draftsCountResult = MediatorLiveData<BaseUiModel<DraftsCountEntity>>()
    val draftsCountResult = _draftsCountResult

    /**
     * This is the only request that takes no arguments; the repository decides whose drafts are
     * counted.
     */
    fun getDraftsCount(){
        launchOnUI {
            _draftsCountResult.value = BaseUiModel(true)
            val result=launchOnIO { channelRepository.getDraftsCount() }
            // handleResult turns the finished call's outcome into the BaseUiModel that replaces
            // the one set just before the request.
            _draftsCountResult.value = handleResult(result(this))
        }
    }

    fun getChannelList(serviceId: String) {
        launchOnUI {
            // The value is set before the request starts, so an observer gets a BaseUiModel(true)
            // first and only later gets the handled response.
            _channelList.value = BaseUiModel(true)
            val result=launchOnIO { channelRepository.getChannelList(serviceId) }
            _channelList.value = handleResult(result(this))
        }
    }


    /**
     * This object holds the bare list with no BaseUiModel wrapper. It is filled by
     * getChannelListDB, which has no interim value and no handleResult step.
     */
    private val _channelListDbResult = MediatorLiveData<ArrayList<ChannelEntity>>()
    val channelListDbResult: MediatorLiveData<ArrayList<ChannelEntity>>
        get() = _channelListDbResult

    fun getChannelListDB(serviceId: String) {
        launchOnUI {
            val result=launchOnIO { channelRepository.getChannelListDB(serviceId) }
            // The repository's return value is assigned directly, so whatever the database read
            // returns, including an empty list, reaches observers as it is.
            _channelListDbResult.value = result(this)
        }
    }

    private fun <T> convertResult(data: T): Result<T> = Result.Success(data)
    /**
     * All four arguments are passed through unchanged; the same nonce parameter is also accepted
     * by upLoadFile.
     */
    fun sendChannelMessageData(
        channelId: String,
        content: String,
        nonce: String,
        serverId: String
    ) {
        launchOnUI {
            _sendMessage.value = BaseUiModel(true)
            val result=launchOnIO { channelRepository.sendChannelMessageData(channelId, content, nonce, serverId) }
            _sendMessage.value = handleResult(result(this))
        }
    }

    /**
     * The page number is required while the other filters default to null. Each call asks for
     * exactly the page given, so the caller has to track and advance mMemberPage itself.
     */
    fun getMemberList(
        serviceId: String,
        name: String? = null,
        mMemberPage: Int,
        roleId: String? = null,
        time: String? = null
    ) {
        launchOnUI {
            _memberList.value = BaseUiModel(true)
            val result=launchOnIO { channelRepository.getMemberList(serviceId, name, mMemberPage, roleId, time) }
            _memberList.value = handleResult(result(this))
        }
    }

    /**
     * The outcome always goes to uploadPic, whatever file toFile points to.
     */
    fun upLoadFile(serviceId: String,toFile:File,nonce:String) {
        launchOnUI {
            _uploadPic.value = BaseUiModel(true)
            val result=launchOnIO { fileRepository.upLoadFile(serviceId, toFile, nonce) }
            _uploadPic.value = handleResult(result(this))
        }
    }

    fun joinCommunity(serverId: String) {
        launchOnUI {
            _joinResult.value = BaseUiModel(true)
            val result=launchOnIO { joinRepository.joinCommunity(serverId) }
            _joinResult.value = handleResult(result(this))
        }
    }

    /**
     * Deleting and quitting both go through DeleteRepository but report to separate LiveData, so
     * observers can tell the two outcomes apart.
     */
    fun deleteCommunity(serverId: String) {
        launchOnUI {
            _deleteResult.value = BaseUiModel(true)
            val result=launchOnIO { deleteRepository.deleteCommunity(serverId) }
            _deleteResult.value = handleResult(result(this))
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
     * All six parameters are nullable and are passed on without checks, so any validation of a
     * missing name, type or parent is left to the caller or the repository.
     */
    fun createChannel(server_id:String? ,
                      channel_name:String?,
                      channel_desc:String?,
                      channel_type:Int?,
                      parent_id:String?,
                      channel_pwd:String?){
        launchOnUI {
            _createChannelResult.value = BaseUiModel(true)
            val result=launchOnIO { channelRepository.createChannel(server_id,channel_name, channel_desc, channel_type, parent_id, channel_pwd) }
            // launchOnIO hands back the block, which is then run in this scope
            _createChannelResult.value = handleResult(result(this))

        }
    }

    private val _updateUserGroupResult = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    val updateUserGroupResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _updateUserGroupResult
    /**
     * The role map is passed on as given; changes made to it after this call may still be seen
     * while the request is being built.
     */
    fun updateUserGroup(serverId: String, vipid: String, role: HashMap<String, String>){
        launchOnUI {
            _updateUserGroupResult.value = BaseUiModel(true)
            val result=launchOnIO { roleRepository.updateUserGroup(serverId, vipid, role) }
            _updateUserGroupResult.value = handleResult(result(this))
        }
    }

    private val _deleteMemberResult = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    val deleteMemberResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _deleteMemberResult

    fun deleteMember(serverId: String, memberId: String){
        launchOnUI {
            _deleteMemberResult.value = BaseUiModel(true)
            val result=launchOnIO { roleRepository.deleteMember(serverId, memberId) }
            _deleteMemberResult.value = handleResult(result(this))
        }
    }

    private val _createRoleResult = MediatorLiveData<BaseUiModel<RoleBean>>()
    val createRoleResult: MediatorLiveData<BaseUiModel<RoleBean>>
        get() = _createRoleResult

    /**
     * Role creation goes through ChannelRepository, not RoleRepository like the other role
     * operations.
     */
    fun createRole(serverId: String){
        launchOnUI {
            _createRoleResult.value = BaseUiModel(true)
            val result=launchOnIO { channelRepository.createRole(serverId) }
            _createRoleResult.value = handleResult(result(this))
        }
    }

    /**
     * This method writes _deleteRoleResult, which is declared further down. That works because
     * every property initializer runs during construction, before any outside caller can reach
     * this method.
     */
    fun deleteGroup(serverId: String, roleId: String){
        launchOnUI {
            _deleteRoleResult.value = BaseUiModel(true)
            val result=launchOnIO { roleRepository.deleteGroup(serverId, roleId) }
            _deleteRoleResult.value = handleResult(result(this))
        }
    }

    /**
     * Every field after role_id defaults to null, so a caller can send only the settings it wants
     * to change.
     */
    fun updateRole(server_id: String,
                   role_id: String,
                   description: String? = null,
                   color: String? = null,
                   is_splite_show: String? = null,
                   is_allow_all_at: String? = null,
                   sort: String? = null,
                   perms: Array<String>? = null){
        launchOnUI {
            _updateRoleResult.value = BaseUiModel(true)
            val result=launchOnIO { roleRepository.updateRole(server_id,role_id, description, color, is_splite_show, is_allow_all_at, sort, perms) }
            _updateRoleResult.value = handleResult(result(this))
        }
    }

    /**
     * The payload is typed Any, so observers have to know the concrete type themselves before
     * reading the data.
     */
    private val _deleteRoleResult = MediatorLiveData<BaseUiModel<Any>>()
    val deleteRoleResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _deleteRoleResult


    private val _updateRoleResult = MediatorLiveData<BaseUiModel<RoleBean>>()
    val updateRoleResult: MediatorLiveData<BaseUiModel<RoleBean>>
        get() = _updateRoleResult

    private val _sortChannelResult = MediatorLiveData<BaseUiModel<Any>>()
    val sortChannelResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _sortChannelResult

    /**
     * The list is forwarded in the order given, and the repository receives it unchanged.
     */
    fun setSortChannel(serverId: String,list:List<ChannelSortBean>){
        launchOnUI {
            _sortChannelResult.value = BaseUiModel(true)
            val result=launchOnIO { channelRepository.setSortChannel(serverId,list) }
            _sortChannelResult.value = handleResult(result(this))
        }
    }

    /**
     * No LiveData is updated here. result(this) runs only for its effect on the repository, its
     * outcome is discarded, and no BaseUiModel is set before it.
     */
    fun saveServerCommunity(mServer: CommunityServerDetailBean){
        launchOnUI {
            val result=launchOnIO { channelRepository.saveServerCommunity(mServer) }
            result(this)
        }
    }


}
