package com.ralrora.module_message.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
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
 * Holds the message home screen state. Each request writes one LiveData that the screen observes
 * through its getter, and every value is a BaseUiModel except the saved-message result.
 */
class MessageHomeViewModel(
    private val messageHomeResp: MessageHomeResp,
    private val userRepository: UserRepository
) :
    BaseAppViewModel() {

    /**
     * This holds the server chat list after the offline-message enrichment, or an error message.
     */
    private val _messageListResult = MediatorLiveData<BaseUiModel<ArrayList<ChatDataEntity>>>()
    /**
     * This holds the chat list read from the local database. It receives no error values.
     */
    private val _messageListDbResult = MediatorLiveData<BaseUiModel<List<ChatDataEntity>>>()
    private val _closeMessageResult = MediatorLiveData<BaseUiModel<Int>>()
    private val _muteMessageResult = MediatorLiveData<BaseUiModel<Int>>()
    private val _recommendResult = MediatorLiveData<BaseUiModel<List<RecommendEntity>>>()
    private val _searchResult = MediatorLiveData<BaseUiModel<SearchResult>>()
    private val _deleteGroupMemberResult = MediatorLiveData<BaseUiModel<SearchResult>>()
    private val _lastMessageResult = MediatorLiveData<BaseUiModel<ArrayList<ChannelMessageDataEntity>>>()
    /**
     * This holds plain data without a BaseUiModel wrapper, unlike the other results.
     */
    private val _lastDbMessageResult = MediatorLiveData<ArrayList<ChannelMessageDataEntity>>()
    /**
     * This is shared by rename, icon and mute-status results, which are told apart by the number
     * in data.
     */
    private val _groupSettingMessageResult = MediatorLiveData<BaseUiModel<Any>>()
    private val _topMessageResult = MediatorLiveData<BaseUiModel<Int>>()
    private val _friendsApplyNumMessageResult = MediatorLiveData<BaseUiModel<FriendsApplyNumBean>>()
    private val _advertsResult = MediatorLiveData<BaseUiModel<List<AdvertsEntity>>>()
    private val _updateUserSettingsResult = MutableLiveData<BaseUiModel<Any>>()
    private val _getEmojiResult = MutableLiveData<BaseUiModel<EmojiResult>>()
    private val _getGiftResult = MutableLiveData<BaseUiModel<GiftBean>>()
    private val _systemRecDynamicResult = MutableLiveData<BaseUiModel<List<DynamicEntity>>>()

    fun getMessageListResult(): MediatorLiveData<BaseUiModel<ArrayList<ChatDataEntity>>> {
        return _messageListResult
    }

    fun getMessageListDbResult() = _messageListDbResult

    fun getMessageListDb() {
        // The cached chat list is published only on success. A failed read leaves the last value
        // unchanged.
        return launchOnUI {
            val result =
                launchOnIO {
                    messageHomeResp.getMessageDb()
                }.invoke(this)
            if (result is Result.Success) {
                val data =
                    result.data
                _messageListDbResult.value =
                    BaseUiModel(
                        isLoading = false,
                        listData = data
                    )
            }
        }
    }

    //  消息接口返回
    fun getLastMessageDb(data: ArrayList<ChatDataEntity>) {
        // Fills in the latest text and time for each chat from its last channel's offline
        // messages, then publishes the list. Lookups run one after another on IO, so the list
        // appears only after every chat has been checked.
        launchOnUI {
            for (item in data) {
                // Chats without a last channel id skip the lookup and keep the content and time
                // they already had.
                if (!item.last_msg_channel_id.isNullOrEmpty()) {
                    val result =
                        launchOnIO { messageHomeResp.getOfflineMessage(item.last_msg_channel_id) }.invoke(this)
                    // If a lookup fails, that chat keeps its previous content and time. Only a
                    // successful lookup overwrites them.
                    if (result is Result.Success) {
                        val list =
                            result.data as ArrayList<ChannelMessageDataEntity>
                        // Only the first entry of the returned list is used. An empty list sets
                        // content to "", which the filter below then drops.
                        item.content =
                            if (list.isNotEmpty()) {
                                list[0].content.toString()
                            } else {
                                ""
                            }

                        item.create_at =
                            if (list.isNotEmpty()) {
                                list[0].createAt
                            } else {
                                // A zero time marks a chat with no offline message. It matches the
                                // empty content set above.
                                0
                            }
                    }
                }
            }
            val last_msg = arrayListOf<ChatDataEntity>()
            val lastMsg =
                data.filter { it.content != "" }.toMutableList()
            val sortData =
                lastMsg.sortedByDescending { item -> item.create_at.toString() }
            val topItem =
                data.filter { it.top.toInt() == 1 }.toMutableList()
            // Both branches add the same sorted list, so the top flag does not change the
            // published order here.
            if (topItem.isNotEmpty()) {
                last_msg.addAll(sortData)
            } else {
                last_msg.addAll(sortData)
            }
            // This is the only place that publishes a successful chat list. getMessageList hands
            // its data here instead of setting the value itself.
            _messageListResult.value =
                BaseUiModel(
                    isLoading = false,
                    data = last_msg
                )
        }
    }


    //  消息列表
    fun getMessageList() {
        // Only errors are published directly. A successful response still goes through the
        // offline-message step before the UI sees it.
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.getMessage() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    val data =
                        result.data as ArrayList<ChatDataEntity>
                    // The fetched list is passed on and changed in place by getLastMessageDb.
                    getLastMessageDb(data)
                }
                is Result.Error -> {
                    _messageListResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getCloseMessageResult() = _closeMessageResult

    //  关闭消息
    fun closeMessage(chatId: String, is_open: Int = 0, position: Int) {
        return launchOnUI {
            // The loading state is emitted before the IO work starts. Only a successful result
            // follows it.
            _closeMessageResult.value =
                BaseUiModel(
                    isLoading = true
                )
            val result =
                launchOnIO {
                    // The local row is deleted before the server call in the same IO block. It is
                    // removed even if closing on the server then fails.
                    val db =
                        AppDatabase.getInstance(getApplication()).messageChatListDao()
                    db.deleteData(chatId)
                    messageHomeResp.closeMessage(chatId, is_open)
                }.invoke(this)
            if (result is Result.Success) {
                // The adapter position is echoed back so the observer knows which row to remove.
                _closeMessageResult.value =
                    BaseUiModel(
                        isLoading = false,
                        data = position
                    )
            }
        }
    }

    fun getMuteMessageResult() = _muteMessageResult

    //  免打扰
    fun muteMessage(server_id: String, is_mute: Int, position: Int) {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.muteMessage(server_id, is_mute) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // The position is returned so the observer can update that row's mute state.
                    _muteMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = position
                        )
                }
                is Result.Error -> {
                    _muteMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getRecommendResult() = _recommendResult

    //  为你推荐
    fun getRecommendList() {
        return launchOnUI {
            val result =
                launchOnIO { userRepository.getRecommendList(1, "app專區", 1) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _recommendResult.value =
                        BaseUiModel(
                            isLoading = false,
                            listData = result.data
                        )
                }
                is Result.Error -> {
                    _recommendResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getSearchResult() = _searchResult

    //  搜索
    fun getSearch(content: String) {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.searchMessage("text_all", ";", ";", content) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _searchResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = result.data
                        )
                }
                is Result.Error -> {
                    _searchResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getDeleteGroupMemberResult() = _deleteGroupMemberResult

    //  删除群成员
    fun deleteGroup(server_id: String, members: Array<String>) {
        return launchOnUI {
            // The member ids are sent under the "user_ids" key as an array.
            val params = HashMap<String, Array<String>>()
            params["user_ids"] = members
            val result =
                launchOnIO { messageHomeResp.deleteGroupMember(params) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _deleteGroupMemberResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = result.data
                        )
                }
                is Result.Error -> {
                    _deleteGroupMemberResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getLastMessageResult() = _lastMessageResult
    fun getLastDbMessageResult() = _lastDbMessageResult

    fun getLastMessage(list: ArrayList<ChatDataEntity>) {
        return launchOnUI {
            // The whole chat list is handed to the repository in one call. The result is delivered
            // as listData.
            val result =
                launchOnIO { messageHomeResp.getChannelMessage(list) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _lastMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            listData = result.data
                        )
                }
                is Result.Error -> {
                    _lastMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun saveLastMessage(data: ChatDataEntity) {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.saveDb(data) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // This value is the raw repository data, not a BaseUiModel. Errors leave it
                    // unchanged, and no message is produced.
                    _lastDbMessageResult.value =
                        result.data
                }
                is Result.Error -> {
                }
            }
        }
    }

    fun getGroupSettingMessageResult() = _groupSettingMessageResult

    //  修改群名称
    fun setChannelName(server_id: String, top: String) {
        return launchOnUI {
            // The new name is sent as a one-entry map under "name".
            val resultMap = hashMapOf<Any, Any>()
            resultMap["name"] = top
            val result =
                launchOnIO { messageHomeResp.setChannelName(server_id, resultMap) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // The number in data tells observers of the shared group-setting LiveData
                    // which action finished. Renaming and mute status both report 5, and the icon
                    // reports 8.
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = 5
                        )
                }
                is Result.Error -> {
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    //  修改群头像
    fun setChannelIcon(server_id: String, top: String) {
        return launchOnUI {
            val resultMap = hashMapOf<Any, Any>()
            // The icon address is sent under "icon_url".
            resultMap["icon_url"] = top
            val result =
                launchOnIO { messageHomeResp.setChannelIcon(server_id, resultMap) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // This success code, 8, lets the observer tell an icon change apart from the
                    // other group-setting results.
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = 8
                        )
                }
                is Result.Error -> {
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    //  设置群通知消息状态
    fun setMuteStatus(server_id: String, top: String) {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.setMuteMessage(server_id, top) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // This uses the same code as renaming, so an observer cannot tell the two
                    // apart by data alone.
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = 5
                        )
                }
                is Result.Error -> {
                    _groupSettingMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getTopMessageResult() = _topMessageResult

    //  置顶
    fun setTopMessage(server_id: String, top: String, position: Int) {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.setTopMessage(server_id, top) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // On success, msg carries the result data as text, and data carries the row
                    // position.
                    _topMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.data.toString(),
                            data = position
                        )
                }
                is Result.Error -> {
                    _topMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getFriendsApplyNumMessageResult() = _friendsApplyNumMessageResult
    fun getAdvertsResult() = _advertsResult

    //  好友申请数量
    fun getFriendsApplyNum() {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.getFriendsApplyNum() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _friendsApplyNumMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = result.data
                        )
                }
                is Result.Error -> {
                    _friendsApplyNumMessageResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    //  广告
    fun getAdverts() {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.getAdvert() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _advertsResult.value =
                        BaseUiModel(
                            isLoading = false,
                            listData = result.data
                        )
                }
                is Result.Error -> {
                    _advertsResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getUpdateUserSettingsResult() = _updateUserSettingsResult

    //  更新用户设置
    fun updateUserSettings(data: UserSettingsBean) {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.updateSettings(data.user_id, data) }.invoke(this)
            when (result) {
                is Result.Success -> {
                    // This holds a fixed 1 as the success marker. The updated settings are not
                    // sent back.
                    _updateUserSettingsResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = 1
                        )
                }
                is Result.Error -> {
                    _updateUserSettingsResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getEmojiResult() = _getEmojiResult

    //  获取表情包
    fun getEmoji() {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.getEmoji() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _getEmojiResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = result.data
                        )
                }
                is Result.Error -> {
                    _getEmojiResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getGiftResult() = _getGiftResult

    //  获取礼物
    fun getGift() {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.getGift() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _getGiftResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = result.data
                        )
                }
                is Result.Error -> {
                    _getGiftResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

    fun getSystemRecDynamicResult() = _systemRecDynamicResult

    //  系统推荐数据处理
    fun getSystemRec() {
        return launchOnUI {
            val result =
                launchOnIO { messageHomeResp.systemDynamicData() }.invoke(this)
            when (result) {
                is Result.Success -> {
                    _systemRecDynamicResult.value =
                        BaseUiModel(
                            isLoading = false,
                            data = result.data
                        )
                }
                is Result.Error -> {
                    _systemRecDynamicResult.value =
                        BaseUiModel(
                            isLoading = false,
                            msg = result.exception?.message ?: ""
                        )
                }
            }
        }
    }

}
