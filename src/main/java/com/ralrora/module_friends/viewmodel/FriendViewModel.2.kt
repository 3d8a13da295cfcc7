/*
 * Backs the friend and group screens: each public method starts a coroutine with launchOnUI, runs
 * one repository call inside launchOnIO, passes the outcome through handleResult and assigns it to
 * the LiveData declared just above that method. Network-style calls go to friendRespository, while
 * the locally stored friend list comes from friendRepository. Some actions first post
 * BaseUiModel(true) and then the handled result, so observers see more than one value per call.
 * getFriendList and getFriendListDB both write friendListDbResult, and whichever coroutine assigns
 * last decides what observers hold.
 */
package com.ralrora.module_friends.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_model.friend.model.bean.FriendBlackResult
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.lib_model.friend.model.bean.FriendInfoResult
import com.ralrora.lib_model.friend.model.bean.FriendNewResult
import com.ralrora.lib_model.friend.model.bean.GroupListResult
import com.ralrora.lib_model.friend.model.bean.SearchFriendResult
import com.ralrora.lib_model.friend.model.bean.SearchGroupEntity
import com.ralrora.lib_model.friend.model.respository.FriendRepository

/**
 * The two constructor parameters differ by one letter and come from different packages:
 * friendRespository serves the remote list, search, apply and blacklist calls, and
 * friendRepository is used only by getFriendListDB.
 */
class FriendViewModel(private val friendRespository: FriendRepository,private val friendRepository:com.ralrora.lib_model.im.model.respository.FriendRepository) : BaseAppViewModel() {

    /**
     * 获取群组列表
     */
    val groupListResult: MutableLiveData<BaseUiModel<GroupListResult>> = MutableLiveData()

    fun getGroupList(page: Int) {
        launchOnUI {
            val result = launchOnIO {
                friendRespository.getAllGroupList(page)
            }
            // The assignment runs after the launchOnIO block returns, inside the launchOnUI
            // coroutine, so the LiveData is set directly with value rather than posted.
            groupListResult.value = handleResult(result)
        }
    }


    /**
     * 搜索群组
     */
    val groupSearchListResult: MutableLiveData<BaseUiModel<SearchGroupEntity>> = MutableLiveData()

    fun getSearchGroup(page: Int, content: String) {
        launchOnUI {
            val result = launchOnIO {
                friendRespository.getSearchGroup(page, content)
            }
            groupSearchListResult.value = handleResult(result)
        }
    }

    /**
     * 新好友列表
     */
    val newFriendListResult: MutableLiveData<BaseUiModel<FriendNewResult>> = MutableLiveData()

    fun getNewFriendList(page: Int) {
        launchOnUI {
            val result = launchOnIO {
                friendRespository.getNewFriendList(page)
            }
            newFriendListResult.value = handleResult(result)
        }
    }

    /**
     * 删除好友申请
     */
    val deleteFriendApplyResult: MutableLiveData<BaseUiModel<Any>> = MutableLiveData()

    fun deleteFriendApply(id: String) {
        launchOnUI {
            // Observers receive BaseUiModel(true) before the request starts and then the handled
            // result, so each deletion produces two emissions.
            deleteFriendApplyResult.value = BaseUiModel(true)
            val result = launchOnIO {
                friendRespository.deleteFriendApply(id)
            }
            deleteFriendApplyResult.value = handleResult(result)
        }
    }

    /**
     * 处理好友申请
     */
    val doFriendApplyResult: MutableLiveData<BaseUiModel<BaseResultBean>> = MutableLiveData()

    fun doFriendApply(ids: Array<String>, status: String) {
        val map = HashMap<String, String>()
        // Each id becomes an indexed key, for example ids ["7","9"] with status "1" gives
        // members[0]=7, members[1]=9, status=1. An empty array sends only the status entry.
        ids.forEachIndexed { index, s ->
            run {
                map["members[$index]"] = s
            }
        }
        map["status"] = status
        launchOnUI {
            doFriendApplyResult.value = BaseUiModel(true)
            val result = launchOnIO {
                friendRespository.doApplyFriend(map)
            }
            doFriendApplyResult.value = handleResult(result)
        }
    }

    /**
     * 获取推荐好友
     */
    val recommendFriendResult: MutableLiveData<BaseUiModel<SearchFriendResult>> = MutableLiveData()

    fun getRecommendFriend() {
        // The map is left empty, so the repository gets no filter parameters.
        val map = HashMap<String, String>()
        launchOnUI {
            val result = launchOnIO {
                friendRespository.getRecommendFriend(map)
            }
            recommendFriendResult.value = handleResult(result)
        }
    }

    /**
     * 搜索好友
     */
    val searchFriendResult: MutableLiveData<BaseUiModel<SearchFriendResult>> = MutableLiveData()


    fun getSearchFriend(content: String) {
        val map = HashMap<String, String>()
        // The search text is sent under the friend_name key without trimming or checks for empty
        // input.
        map["friend_name"] = content
        launchOnUI {
            val result = launchOnIO {
                friendRespository.getSearchFriend(map)
            }
            searchFriendResult.value = handleResult(result)
        }
    }

    /**
     * 获取好友列表
     */
    val friendListResult: MutableLiveData<BaseUiModel<FriendInfoResult>> = MutableLiveData()
    val friendListDbResult: MutableLiveData<List<FriendInfoEntity>> = MutableLiveData()


    /**
     * 获取好友列表
     */
    fun getFriendList() {
        launchOnUI {
            // This emits BaseUiModel(true), then BaseUiModel(false), then the handled result, in
            // that order. An observer that is active receives all three emissions.
            friendListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                friendRespository.getFriendList()
            }
            val handleResult = handleResult(result)
            friendListResult.value = BaseUiModel(false)
            friendListResult.value = handleResult
            // A successful list is copied field by field into FriendInfoEntity objects, with
            // friend_id converted with toLong.
            handleResult.data?.data?.let {
                it?.let {
                    val arr = it.map {
                        val friendInfoEntity = FriendInfoEntity()
                        friendInfoEntity.friend_id = it.friend_id.toLong()
                        friendInfoEntity.mobile = it.mobile
                        friendInfoEntity.nick_name = it.nick_name
                        friendInfoEntity.friend_sign = it.friend_sign
                        friendInfoEntity.avatar = it.avatar
                        friendInfoEntity
                    }
                    // An empty list is stored as null, as is missing data at either level. A null
                    // friendListDbResult therefore means "no friends", the same convention
                    // getFriendListDB uses.
                    if (arr.isNotEmpty()) {
                        friendListDbResult.value = arr
                    } else {
                        friendListDbResult.value = null
                    }
                } ?: run {
                    friendListDbResult.value = null
                }
            } ?: run {
                friendListDbResult.value = null
            }

        }
    }

    /**
     * 获取好友黑名单
     */
    val friendBlackListDbResult: MutableLiveData<BaseUiModel<FriendBlackResult>> = MutableLiveData()

    fun getFriendBlackList(page: Int) {
        launchOnUI {
            val result = launchOnIO {
                friendRespository.getBlackFriendList(page)
            }
            friendBlackListDbResult.value = handleResult(result)
        }
    }

    /**
     * Holds the handled result of setFriendBlack, which passes the friend_id and status through to
     * the repository unchanged.
     */
    val friendBlackResult: MutableLiveData<BaseUiModel<Any>> = MutableLiveData()

    fun setFriendBlack(friend_id: String, status: String) {
        launchOnUI {
            val result = launchOnIO {
                friendRespository.setFriendBlack(friend_id, status)
            }
            friendBlackResult.value = handleResult(result)
        }
    }

    fun getFriendListDB() {
        launchOnUI {
            val result = launchOnIO {
                // getLocalFriend is called up to three times. The list is returned only when it is
                // non-null and has at least one entry, otherwise the block yields null.
                if(friendRepository.getLocalFriend() != null && friendRepository.getLocalFriend()?.isNotEmpty()!!){
                    friendRepository.getLocalFriend()
                } else {
                    null
                }

            }
            // This writes the same LiveData that getFriendList fills from the network, so
            // whichever of the two methods finishes last decides the value observers hold.
            friendListDbResult.value = result
        }
    }
}
