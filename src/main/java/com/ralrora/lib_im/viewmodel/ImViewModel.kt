package com.ralrora.lib_im.viewmodel

import android.app.Application

import androidx.lifecycle.MediatorLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.im.model.bean.AckResultBean
import com.ralrora.lib_model.im.model.bean.AiteHandleBean
import com.ralrora.lib_model.im.model.bean.AtMessageListResult
import com.ralrora.lib_model.im.model.bean.ChannelMessageBean
import com.ralrora.lib_model.im.model.bean.CommunityShortBean
import com.ralrora.lib_model.im.model.bean.FileCreateResult
import com.ralrora.lib_model.im.model.bean.FileResultBean
import com.ralrora.lib_model.im.model.bean.MembersListEntity
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.lib_model.im.model.bean.VoiceChannelEntity
import com.ralrora.lib_model.im.model.respository.FileRepository
import com.ralrora.lib_model.im.model.respository.ImRepository
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.lib_model.voice.resp.VoiceInviteResp

import java.io.File

// Helpers in this package that share a name with a member below; the aliases reach the helpers
import com.ralrora.lib_im.viewmodel.deleteMessage as deleteMessageRequest
import com.ralrora.lib_im.viewmodel.getAiteMemberList as getAiteMemberListRequest
import com.ralrora.lib_im.viewmodel.getAtList as getAtListRequest
import com.ralrora.lib_im.viewmodel.getChannelMessageListData as getChannelMessageListDataRequest
import com.ralrora.lib_im.viewmodel.getChatDetailMessage as getChatDetailMessageRequest
import com.ralrora.lib_im.viewmodel.sendChannelMessageData as sendChannelMessageDataRequest
import com.ralrora.lib_im.viewmodel.setUploadFile as setUploadFileRequest
import com.ralrora.lib_im.viewmodel.updateAck as updateAckRequest
import com.ralrora.lib_im.viewmodel.updateChannelMessage as updateChannelMessageRequest

/**
 * The constructor takes two ImRepository parameters; message loading and sending go through
 * messageHomeResp, while ack, delete, @ list, chat detail, unread upload and sort lookup go
 * through imRepository. resp is not used by any method in this class.
 */
class ImViewModel(
    internal val messageHomeResp: ImRepository,
    internal val fileResp: FileRepository,
    internal val imRepository: ImRepository,
    private val resp: VoiceInviteResp
) : BaseAppViewModel() {

    /**
     * 第一次渲染的第一个数据源
     */
    internal val _messageFirstAllDbListResult = MediatorLiveData<List<ChannelMessageDataEntity>?>()
    /**
     * Each public getter returns the MediatorLiveData itself rather than a LiveData view, so
     * callers can post values or add sources directly.
     */
    val messageFirstAllDbListResult: MediatorLiveData<List<ChannelMessageDataEntity>?>
        get() = _messageFirstAllDbListResult

    /**
     * 消息列表的首个数据源（db）
     */
    internal val _messageDbListResult =
        MediatorLiveData<BaseUiModel<List<ChannelMessageDataEntity>?>>()
    val messageDbListResult: MediatorLiveData<BaseUiModel<List<ChannelMessageDataEntity>?>>
        get() = _messageDbListResult

    /**
     * 消息列表数据源
     */
    internal val _messageList =
        MediatorLiveData<BaseUiModel<ChannelMessageBean>>()

    val chatMessageListResult: MediatorLiveData<BaseUiModel<ChannelMessageBean>>
        get() = _messageList

    /**
     * 发送消息返回的数据
     */
    internal val _sendMessage = MediatorLiveData<BaseUiModel<ChannelMessageDataEntity>>()
    val chatSendMessageResult: MediatorLiveData<BaseUiModel<ChannelMessageDataEntity>>
        get() = _sendMessage

    /**
     * 获取当前频道成员
     */
    internal val _memberListResult = MediatorLiveData<BaseUiModel<List<MembersListEntity>>>()
    val memberListResult: MediatorLiveData<BaseUiModel<List<MembersListEntity>>>
        get() = _memberListResult


    /**
     * 获取当前频道@成员
     */
    internal val _aiteMemberListResult = MediatorLiveData<BaseUiModel<AiteHandleBean>>()
    val aiteMemberListResult: MediatorLiveData<BaseUiModel<AiteHandleBean>>
        get() = _aiteMemberListResult

    /**
     * 更新消息阅读数量
     */
    private val _unReadMessageCountResult =
        MediatorLiveData<BaseUiModel<AckResultBean>>()
    val unReadMessageCountResult: MediatorLiveData<BaseUiModel<AckResultBean>>
        get() = _unReadMessageCountResult

    /**
     * 备注列表
     */
    private val _remarkResult = MediatorLiveData<BaseUiModel<List<RemarkEntity>>>()
    val remarkResult: MediatorLiveData<BaseUiModel<List<RemarkEntity>>>
        get() = _remarkResult

    /**
     * 退出群组
     */
    internal val _quitGroupMessageResult =
        MediatorLiveData<BaseUiModel<BaseResultBean>>()
    val quitGroupMessageResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
        get() = _quitGroupMessageResult

    /**
     * 上传图片
     */
    private val _uploadPicResult = MediatorLiveData<BaseUiModel<FileResultBean>>()
    val uploadPicResult: MediatorLiveData<BaseUiModel<FileResultBean>>
        get() = _uploadPicResult

    /**
     * 上传 icon
     */
    private val _uploadIconResult = MediatorLiveData<BaseUiModel<FileCreateResult>>()
    val uploadIconResult: MediatorLiveData<BaseUiModel<FileCreateResult>>
        get() = _uploadIconResult

    /**
     * 获取语音频道列表
     */
    internal val _voiceChannelListResult = MediatorLiveData<BaseUiModel<List<VoiceChannelEntity>>>()
    val voiceChannelListResult: MediatorLiveData<BaseUiModel<List<VoiceChannelEntity>>>
        get() = _voiceChannelListResult

    /**
     * 删除消息
     */
    internal val _messageDeleteResult = MediatorLiveData<BaseUiModel<String>>()
    val messageDeleteResult: MediatorLiveData<BaseUiModel<String>>
        get() = _messageDeleteResult

    /**
     * @消息列表
     */
    private val _atListResult = MediatorLiveData<BaseUiModel<AtMessageListResult>>()
    val atListResult: MediatorLiveData<BaseUiModel<AtMessageListResult>>
        get() = _atListResult

    /**
     * 聊天详情
     */
    internal val _chatMessageDetailResult = MediatorLiveData<BaseUiModel<ChatDataEntity>>()
    val chatMessageDetailResult: MediatorLiveData<BaseUiModel<ChatDataEntity>>
        get() = _chatMessageDetailResult

    /**
     * 按 sortId 获取的社区详情
     */
    private val _sortIdResult = MediatorLiveData<BaseUiModel<CommunityShortBean>>()
    val sortIdResult: MediatorLiveData<BaseUiModel<CommunityShortBean>>
        get() = _sortIdResult


    /***********************方法调用**********************************************************************************/
    /**
     * 消息接收接口
     */
    fun saveChannelMessage(data: ChannelMessageDataEntity) {
        // Every method hands launchOnUI a block that runs the matching helper of this package;
        // the ViewModel is passed to the helper, so the helper decides which of this class's
        // LiveData fields receives the result.
        launchOnUI {
            SaveChannelMessageCoroutine(
                this@ImViewModel,
                data
            ).run(this)
        }
    }

    /**
     * 消息接收接口
     */
    fun updateChannelMessage(data: ArrayList<ChannelMessageDataEntity>) {
        // This overload forwards the whole list in one action instead of calling the
        // single-message overload per item.
        launchOnUI {
            updateChannelMessageRequest(
                data
            )
        }
    }

    /**
     * 消息接收接口
     */
    fun updateChannelMessage(data: ChannelMessageDataEntity) {
        launchOnUI {
            updateChannelMessageRequest(
                data
            )
        }
    }

    /**
     * 消息删除接口：在 IO 线程从本地数据库删除该消息
     */
    fun deleteChannelMessage(data: ChannelMessageDataEntity) {
        // The database delete is launched through launchOnIO inside launchOnUI, so the DAO call
        // runs on the IO dispatcher while the call is started from the UI scope. Nothing is posted
        // to messageDeleteResult here; that field belongs to deleteMessage.
        launchOnUI {
            launchOnIO {
                val channelMessageListDao =
                    AppDatabase.getInstance(getApplication<Application>()).channelMessageListDao()
                // Rows are matched by data._id only, so a message with no local _id removes
                // nothing.
                channelMessageListDao.deleteForId(data._id)
            }.invoke(this)
        }
    }

    /**
     * 更新最后一条消息
     */
    fun updateLastMessageData(channelId: String?) {
        // channelId is not passed to the repository action, so the update does not depend on which
        // channel is given.
        launchOnUI {
            launchOnIO {
                // Each stored chat takes the newest stored message of its channel as its last one
                val database = AppDatabase.getInstance(getApplication<Application>())
                database.messageChatListDao().getChatDataAll()?.forEach { chat ->
                    val last = database.channelMessageListDao().getNewDataList(chat._id).firstOrNull()
                    if (last != null) {
                        chat.message_last = last
                        chat.last_message_id = last._id
                        chat.last_message_time = last.create_datetime
                        database.messageChatListDao().updateData(chat)
                    }
                }
            }.invoke(this)
        }
    }

    /**
     * 从数据库读取频道消息
     */
    fun getChannelListDataDb(channelId:String,createTime:String?) {
        // createTime is accepted but only channelId is forwarded.
        getChannelListDataDb(
            channelId
        )
    }

    /**
     * 消息首次加载读取数据库
     */
    fun getDbChannelMessageList(
        channelId: String?,
        limit: Int,
        before: String?,
        around: String?,
        after: String?,
        serverId: String?
    ) {
        // limit and serverId are not forwarded. before, channelId, after and around are passed in
        // that order, which differs from the declared parameter order, so a reordering of the
        // action's signature must be matched here.
        launchOnUI {
            loadDbChannelMessageList(
                this,
                before,channelId,after,around
            )
        }
    }

    /**
     *  首次打开消息获取接口数据
     */
    fun getNewChannelMessageListData(channelId: String?, limit: Int, before: String?, around: String?, after: String?, serverId: String) {
        // Arguments go in as limit, before, after, serverId, around; around is last, not in its
        // declared position.
        launchOnUI {
            loadNewChannelMessageListData(
                this,
                channelId,
                limit,before,after,serverId,around
            )
        }
    }

    /**
     * 消息获取接口
     */
    fun getChannelMessageListData(
        channelId: String,
        limit: Int,
        before: String?,
        around: String?,
        after: String?,
        createTime: String? = null
    ) {
        // createTime defaults to null and is passed before around, which is again last.
        getChannelMessageListDataRequest(
            channelId,
            limit,before,after,createTime,around
        )
    }


    /**
     *  发送内容
     */
    fun sendChannelMessageData(
        channelId: String,
        content: String,
        nonce: String,
        serverId: String
    ) {
        launchOnUI {
            SendChannelMessageCoroutine(
                this@ImViewModel,
                channelId,
                content,
                nonce,
                serverId
            ).run(this)
        }
    }

    /**
     *  发送带附件的消息
     */
    fun sendChannelMessageData(
        channelId: String,
        serverId: String,
        content: String?,
        nonce: String,
        attachments: Attachments
    ) {
        // This overload differs from the text-only one in that content may be null and serverId
        // comes second; a caller that swaps channelId and serverId still compiles, because both
        // are String.
        launchOnUI {
            sendChannelMessageDataRequest(
                channelId,
                serverId,
                content,
                nonce,
                attachments
            )
        }

    }


    /** 获取成员信息
     *
     * @param serviceId
     */
    fun getMemberList(serviceId: String) {
        launchOnUI {
            loadMemberList(
                this,
                serviceId
            )
        }

    }

    /**
     * 获取@的成员数据
     */
    fun getAiteMemberList(serviceId: String, name: String, start: Int, end: Int) {
        // start and end are passed unchanged; no range check is made here, so any ordering or
        // bounds rule lies with the action.
        launchOnUI {
            getAiteMemberListRequest(
                serviceId,
                name,
                start,
                end
            )
        }
    }

    fun getUnReadMessageCount() {
        launchOnUI {
            val result = launchOnIO { messageHomeResp.getUnReadMessageCount() }.invoke(this)
            _unReadMessageCountResult.value = handleResult(result)
        }
    }

    fun getRemarksList() {
        launchOnUI {
            val result = launchOnIO { messageHomeResp.getRemarksList() }.invoke(this)
            _remarkResult.value = handleResult(result)
        }
    }

    /**
     * 退出群组
     */
    fun quitGroupMessage(serverId: String) {
        launchOnUI {
            QuitGroupCoroutine(
                this@ImViewModel,
                serverId
            ).run(this)
        }
    }

    /**
     * 上传图片
     */
    fun setUploadFile(
        serviceId: String,
        toFile: File,
        nonce: String
    ) {
        // nonce is forwarded together with the file, so upload results can be matched to the
        // message that asked for them.
        launchOnUI {
            setUploadFileRequest(
                serviceId,
                toFile,
                nonce
            )
        }
    }

    /**
     * 上传 icon
     */
    fun uploadIconFile(
        serverId: String,
        toFile: File
    ) {
        // serverId is accepted but not forwarded; only the file is sent.
        launchOnUI {
            _uploadIconResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { fileResp.uploadCommunitCreateFile(toFile) }.invoke(this)
            _uploadIconResult.value = handleResult(result)
        }
    }

    /**
     * 获取语音频道列表
     */
    fun getVoiceChannelList(serverId: String) {
        launchOnUI {
            VoiceChannelListCoroutine(
                this@ImViewModel,
                serverId

            ).run(this)
        }
    }

    /**
     * 上报更新阅读记录
     */
    fun updateAck(channelId: String, messageId: String) {
        // updateAck goes through imRepository, not messageHomeResp, although both have the same
        // type.
        launchOnUI {
            updateAckRequest(
                channelId,
                messageId
            )
        }
    }

    /**
     * 删除消息
     */
    fun deleteMessage(
        channelId: String,
        messageId: String
    ) {
        launchOnUI {
            deleteMessageRequest(
                channelId,
                messageId
            )
        }
    }

    /**
     * 获取@消息列表
     */
    fun getAtList(serverId: String) {
        launchOnUI {
            getAtListRequest(
                serverId
            )
        }
    }

    /**
     * 获取聊天消息详情
     */
    fun getChatDetailMessage(
        serverId: String
    ) {
        getChatDetailMessageRequest(
            serverId
        )
    }

    /**
     * 上报未读
     */
    fun uploadUnRead() {
        launchOnUI {
            launchOnIO {
                // Reports the unread count of every stored chat, keyed by its id
                val params = HashMap<String, Long>()
                AppDatabase.getInstance(getApplication<Application>()).messageChatListDao()
                    .getChatDataAll()?.forEach { params[it._id] = it.unReadCount }
                imRepository.uploadAckReport(params)
            }.invoke(this)
        }
    }

    /**
     * 按 sortId 获取社区详情
     */
    fun getSortCommunityDetail(sortId: String) {
        launchOnUI {
            _sortIdResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO { imRepository.getSortCommunityDetail(sortId) }.invoke(this)
            _sortIdResult.value = handleResult(result)
        }
    }

}
