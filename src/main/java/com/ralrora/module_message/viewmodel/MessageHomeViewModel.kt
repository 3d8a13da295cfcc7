/*
 * Holds the message home screen's state and the actions that change it. Each action starts a
 * coroutine with launchOnUI, runs a repository or Room call inside launchOnIO, and writes the
 * outcome as a BaseUiModel into a LiveData that the screen reads through a matching getter.
 * Success carries the data or a value passed back to the caller, such as a row position, and Error
 * carries the exception. Every when-based handler ignores an Expired result, so observers get no
 * update for it. Several group-setting calls share one holder, and closeMessage is the only
 * handler written here that posts a loading state first.
 */
package com.ralrora.module_message.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.im.model.bean.EmojiResult
import com.ralrora.lib_model.message.model.bean.AdvertsEntity
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.lib_model.message.model.bean.FriendsApplyNumBean
import com.ralrora.lib_model.message.model.bean.SearchResult
import com.ralrora.lib_model.message.model.respository.MessageHomeResp
import com.ralrora.lib_model.user.model.bean.GiftBean
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import com.ralrora.lib_model.user.model.respository.UserRepository

/**
 * messageHomeResp serves the chat, search, group, friend-request and advert calls. userRepository
 * serves the settings, emoji, gift and system-recommend calls. Both are internal, so other code in
 * the module can reach them through the ViewModel.
 */
class MessageHomeViewModel(
    internal val messageHomeResp: MessageHomeResp,
    internal val userRepository: UserRepository
) :
    BaseAppViewModel() {

    /**
     * No MediatorLiveData field here gets a source through addSource. Like the MutableLiveData
     * fields, these holders change only when a value is assigned. Fields marked internal can also
     * be written from elsewhere in the module, not only by this class.
     */
    internal val _messageListResult = MediatorLiveData<BaseUiModel<ArrayList<ChatDataEntity>>>()
    internal val _messageListDbResult = MediatorLiveData<BaseUiModel<List<ChatDataEntity>>>()
    /**
     * Private, so only closeMessage writes it. It is the one holder in this class that receives a
     * showLoading = true state before the result.
     */
    private val _closeMessageResult = MediatorLiveData<BaseUiModel<Int>>()
    internal val _muteMessageResult = MediatorLiveData<BaseUiModel<Int>>()
    internal val _recommendResult = MediatorLiveData<BaseUiModel<List<RecommendEntity>>>()
    internal val _searchResult = MediatorLiveData<BaseUiModel<SearchResult>>()
    /**
     * Has the same SearchResult type as _searchResult. No method of this class assigns it
     * directly, and deleteGroup passes the ViewModel itself to DeleteGroupAction.
     */
    internal val _deleteGroupMemberResult = MediatorLiveData<BaseUiModel<SearchResult>>()
    /**
     * Private, and written only by getLastMessage.
     */
    private val _lastMessageResult = MediatorLiveData<BaseUiModel<ArrayList<ChannelMessageDataEntity>>>()
    /**
     * Holds a bare list rather than a BaseUiModel, so observers of the database read get neither a
     * loading state nor an error state.
     */
    private val _lastDbMessageResult = MediatorLiveData<ArrayList<ChannelMessageDataEntity>>()
    /**
     * Shared by setChannelName, setChannelIcon and setMuteStatus. Observers tell them apart only
     * by the constant each one posts on success.
     */
    internal val _groupSettingMessageResult = MediatorLiveData<BaseUiModel<Any>>()
    internal val _topMessageResult = MediatorLiveData<BaseUiModel<Int>>()
    internal val _friendsApplyNumMessageResult = MediatorLiveData<BaseUiModel<FriendsApplyNumBean>>()
    internal val _advertsResult = MediatorLiveData<BaseUiModel<List<AdvertsEntity>>>()
    /**
     * The last four holders are plain MutableLiveData but are written in the same way as the
     * mediator fields above.
     */
    internal val _updateUserSettingsResult = MutableLiveData<BaseUiModel<Any>>()
    internal val _getEmojiResult = MutableLiveData<BaseUiModel<EmojiResult>>()
    private val _getGiftResult = MutableLiveData<BaseUiModel<GiftBean>>()
    internal val _systemRecDynamicResult = MutableLiveData<BaseUiModel<List<DynamicEntity>>>()

    /**
     * Returns the mutable holder itself, as every getter in this class does. The screen therefore
     * observes the same object that the handlers assign to.
     */
    fun getMessageListResult(): MediatorLiveData<BaseUiModel<ArrayList<ChatDataEntity>>> {
        return _messageListResult
    }

    fun getMessageListDbResult() = _messageListDbResult

    fun getMessageListDb() {
        // Reads the chat list stored on the device. Only a Success is posted, so an Error or
        // Expired result leaves the previous value in place and observers hear nothing.
        launchOnUI {
            val result =
                launchOnIO {
                    messageHomeResp.getDbMessageList(getApplication())
                }.invoke(this)
            if (result is Result.Success) {
                val data =
                    result.data
                _messageListDbResult.value =
                    BaseUiModel(
                        showLoading = false,
                        showSuccess = data
                    )
            }
        }
    }

    //  消息接口返回
    fun getLastMessageDb(data: ArrayList<ChatDataEntity>) {
        // Reads the stored messages of the given chats' channels and publishes them as plain data;
        // the screen fills each row's last message from them, then asks for the network list.
        launchOnUI {
            // Ids are collected in the order of the given chats. An empty chat list still produces
            // a DAO query, with an empty id list.
            val ids = ArrayList<String?>()
            data.forEach { ids.add(it._id) }
            val list =
                launchOnIO {
                    // The Room query returns its rows directly rather than a Result. A failing
                    // query is therefore never turned into a showError state here.
                    AppDatabase.getInstance(getApplication()).channelMessageListDao()
                        .getLastMessageData(ids)
                }.invoke(this)
            // The rows are wrapped in a new ArrayList to match the field's type. An empty query
            // result still posts an empty list, replacing the earlier one.
            _lastDbMessageResult.value = ArrayList(list)
        }
    }


    //  消息列表
    fun getMessageList() {
        // Success publishes the server chat list; the screen then asks for the rows' last
        // messages.
        launchOnUI {
            val result =
                launchOnIO { messageHomeResp.getMessageList() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // The data is cast to ArrayList to match the declared type of
                    // _messageListResult.
                    val data =
                        result.data as ArrayList<ChatDataEntity>
                    _messageListResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = data
                        )
                }
                is Result.Error -> {
                    // On Error the list already shown stays in the screen's hands; only the
                    // exception is posted, with no data.
                    _messageListResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    fun getCloseMessageResult() = _closeMessageResult

    //  关闭消息
    fun closeMessage(chatId: String, is_open: Int = 0, position: Int) {
        launchOnUI {
            // The loading state is emitted before the IO work starts. The result or an error
            // follows it.
            _closeMessageResult.value =
                BaseUiModel(
                    showLoading = true
                )
            val result =
                launchOnIO {
                    // The local row is deleted after the server call in the same IO block, and
                    // only when closing on the server succeeds.
                    val db =
                        AppDatabase.getInstance(getApplication()).messageChatListDao()
                    // is_open defaults to 0, so a call that leaves it out sends 0. The value is
                    // passed through unchanged.
                    val closeResult = messageHomeResp.closeMessage(chatId, is_open)
                    if (closeResult is Result.Success) db.deleteData(chatId)
                    closeResult
                }.invoke(this)
            // position is never sent to the server. It only comes back in showSuccess, so the
            // screen knows which row the result is for. For example, closing the chat at row 4
            // posts showSuccess = 4.
            if (result is Result.Success) {
                _closeMessageResult.value =
                    BaseUiModel(
                        showLoading = false,
                        showSuccess = position
                    )
            } else if (result is Result.Error) {
                _closeMessageResult.value =
                    BaseUiModel(
                        showLoading = false,
                        showError = result.exception
                    )
            } else {
                // Expired or any other result still posts a state with loading turned off. This
                // way the loading state set above is never left as the latest value, unlike the
                // when-based handlers that ignore Expired.
                _closeMessageResult.value =
                    BaseUiModel(
                        showLoading = false
                    )
            }
        }
    }

    fun getMuteMessageResult() = _muteMessageResult

    //  免打扰
    fun muteMessage(server_id: String, is_mute: Int, position: Int) {
        launchOnUI {
            val result =
                launchOnIO { messageHomeResp.muteMessage(server_id, is_mute) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _muteMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = position
                        )
                }
                is Result.Error -> {
                    _muteMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    fun getRecommendResult() = _recommendResult

    //  为你推荐
    fun getRecommendList() {
        launchOnUI {
            val result =
                launchOnIO { messageHomeResp.getRecommendList(1) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _recommendResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = result.data
                        )
                }
                is Result.Error -> {
                    _recommendResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    fun getSearchResult() = _searchResult

    //  搜索
    fun getSearch(content: String) {
        launchOnUI {
            val result =
                launchOnIO { messageHomeResp.getSearchList(content) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _searchResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = result.data
                        )
                }
                is Result.Error -> {
                    _searchResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    fun getDeleteGroupMemberResult() = _deleteGroupMemberResult

    //  删除群成员
    fun deleteGroup(server_id: String, members: Array<String>) {
        // The server id and each member id go as form fields, which DeleteGroupAction builds.
        launchOnUI {
            // The spread operator copies members into a new Array<String?>, the element type
            // passed on. The action is then invoked with this coroutine's scope, in the same way
            // launchOnIO blocks are run.
            DeleteGroupAction(this@MessageHomeViewModel, server_id, arrayOf<String?>(*members))(this)
        }
    }

    fun getLastMessageResult() = _lastMessageResult
    fun getLastDbMessageResult() = _lastDbMessageResult

    fun getLastMessage(list: ArrayList<ChatDataEntity>) {
        launchOnUI {
            // The ids of the whole chat list go to the repository in one call. The result is
            // delivered as showSuccess.
            val result =
                launchOnIO { messageHomeResp.getLastMessageList(mapOf("channel_ids" to list.map { it._id })) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _lastMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = result.data
                        )
                }
                is Result.Error -> {
                    _lastMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    fun saveLastMessage(data: ChatDataEntity) {
        // The chat row is stored locally; nothing is posted to observers.
        launchOnUI {
            // Inside the coroutine this is the launch scope, so the call resolves to the
            // two-argument saveLastMessage rather than to this method. It does not recurse.
            saveLastMessage(this, data)
        }
    }

    fun getGroupSettingMessageResult() = _groupSettingMessageResult

    //  修改群名称
    fun setChannelName(server_id: String, top: String) {
        launchOnUI {
            // The one-entry map under "name" is not sent; the service takes the name itself.
            val resultMap = hashMapOf<Any, Any>()
            resultMap["name"] = top
            // top is forwarded to setChannelName unchanged.
            val result =
                launchOnIO { messageHomeResp.setChannelName(server_id, top) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // Success posts the constant 5, not the server reply. setMuteStatus posts the
                    // same value on the shared holder, so observers cannot tell the two apart.
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = 5
                        )
                }
                is Result.Error -> {
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    //  修改群头像
    fun setChannelIcon(server_id: String, top: String) {
        launchOnUI {
            val resultMap = hashMapOf<Any, Any>()
            // The map entry under "icon_url" is not sent; the service takes the address itself.
            resultMap["icon_url"] = top
            val result =
                launchOnIO { messageHomeResp.setChannelIcon(server_id, top) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // Success posts 8, which is different from the 5 posted by the name and mute
                    // handlers. This difference is what lets the shared observer pick out an icon
                    // change.
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = 8
                        )
                }
                is Result.Error -> {
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    //  设置群通知消息状态
    fun setMuteStatus(server_id: String, top: String) {
        launchOnUI {
            val result =
                launchOnIO { messageHomeResp.setMuteStatus(server_id, top) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // The same constant 5 as setChannelName is posted here, so the observer sees
                    // the same success value for both.
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = 5
                        )
                }
                is Result.Error -> {
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    fun getTopMessageResult() = _topMessageResult

    //  置顶
    fun setTopMessage(server_id: String, top: String, position: Int) {
        launchOnUI {
            val result =
                launchOnIO { messageHomeResp.setTopStatus(server_id, top) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // On success, showSuccess carries the row position.
                    _topMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = position
                        )
                }
                is Result.Error -> {
                    _topMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    fun getFriendsApplyNumMessageResult() = _friendsApplyNumMessageResult
    fun getAdvertsResult() = _advertsResult

    //  好友申请数量
    fun getFriendsApplyNum() {
        launchOnUI {
            val result =
                launchOnIO { messageHomeResp.getFriendsApplyNum(UserSpUtils.getLoginUserBean().vip_id) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _friendsApplyNumMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = result.data
                        )
                }
                is Result.Error -> {
                    _friendsApplyNumMessageResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    //  广告
    fun getAdverts() {
        launchOnUI {
            val result =
                launchOnIO { messageHomeResp.getAdverts() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // Each success replaces the whole advert list with the repository's result.
                    _advertsResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = result.data
                        )
                }
                is Result.Error -> {
                    _advertsResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    fun getUpdateUserSettingsResult() = _updateUserSettingsResult

    //  更新用户设置
    fun updateUserSettings(data: UserSettingsBean) {
        launchOnUI {
            val result =
                launchOnIO { userRepository.updateUserSettings(data) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // Success posts the constant 1 and drops the repository's reply. Observers
                    // learn only that the update succeeded, not the stored settings.
                    _updateUserSettingsResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = 1
                        )
                }
                is Result.Error -> {
                    _updateUserSettingsResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    fun getEmojiResult() = _getEmojiResult

    //  获取表情包
    fun getEmoji() {
        launchOnUI {
            val result =
                launchOnIO { userRepository.getEmojiIndex() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _getEmojiResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = result.data
                        )
                }
                is Result.Error -> {
                    _getEmojiResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    /**
     * _getGiftResult is private, so this getter is the only way for outside code to reach it.
     */
    fun getGiftResult() = _getGiftResult

    //  获取礼物
    fun getGift() {
        launchOnUI {
            val result =
                launchOnIO { userRepository.getGift() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // The GiftBean is posted as returned. Error posts the exception, and Expired
                    // posts nothing.
                    _getGiftResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = result.data
                        )
                }
                is Result.Error -> {
                    _getGiftResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

    fun getSystemRecDynamicResult() = _systemRecDynamicResult

    //  系统推荐数据处理
    fun getSystemRec() {
        launchOnUI {
            val result =
                launchOnIO { userRepository.getSystemRec() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // The list is posted as returned. An Error replaces it with an exception state
                    // that carries no data.
                    _systemRecDynamicResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showSuccess = result.data
                        )
                }
                is Result.Error -> {
                    _systemRecDynamicResult.value =
                        BaseUiModel(
                            showLoading = false,
                            showError = result.exception
                        )
                }
                is Result.Expired -> {
                }
            }
        }
    }

}
