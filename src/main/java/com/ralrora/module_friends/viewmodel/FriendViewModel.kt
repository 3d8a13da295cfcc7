/*
 * Loads friend, group, blacklist, balance and friend-request data and publishes each result
 * through its own LiveData. Each method follows the same path: inside launchOnUI it runs the
 * repository call in a launchOnIO block, invokes that block with the current scope, passes the
 * returned Result to handleResult and assigns the BaseUiModel to its LiveData. Some methods first
 * assign BaseUiModel(true) so observers get an interim value before the result. getFriendList also
 * replaces the friend table in AppDatabase, and getFriendListDB reads that table before starting a
 * network refresh.
 */
package com.ralrora.module_friends.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.user.UserAmountBean
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.friend.model.bean.FriendBlackResult
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.lib_model.friend.model.bean.FriendInfoResult
import com.ralrora.lib_model.friend.model.bean.FriendNewResult
import com.ralrora.lib_model.friend.model.bean.GroupListResult
import com.ralrora.lib_model.friend.model.bean.SearchFriendResult
import com.ralrora.lib_model.friend.model.bean.SearchGroupEntity
import com.ralrora.lib_model.friend.model.respository.FriendRepository

/**
 * 提供频繁变化的数据此处共享
 *
 * Two repositories with near-identical names are held here. friendRespository comes from the
 * friend package and serves the network calls. friendRepository comes from the im package and
 * serves only setFriendBlack.
 */
class FriendViewModel(internal val friendRespository: FriendRepository,private val friendRepository:com.ralrora.lib_model.im.model.respository.FriendRepository) : BaseAppViewModel() {
    //我的好友列表 LiveData
    private val _friendListResult = MutableLiveData<BaseUiModel<FriendInfoResult>>()
    /**
     * Observers get only the read-only LiveData view, so values are written only from inside this
     * ViewModel; the other private/public pairs below follow the same pattern.
     */
    val friendListResult: LiveData<BaseUiModel<FriendInfoResult>>
        get() = _friendListResult
    //DB好友列表 LiveData
    private val _friendListDbResult = MutableLiveData<List<FriendInfoEntity>>()
    val friendListDbResult: LiveData<List<FriendInfoEntity>>
        get() = _friendListDbResult
    //我的余额 LiveData
    private val _memberInfoResult = MutableLiveData<BaseUiModel<List<UserAmountBean>>>()
    val memberInfoResult: LiveData<BaseUiModel<List<UserAmountBean>>>
        get() = _memberInfoResult
    //我的群列表 LiveData
    private val _groupListResult = MutableLiveData<BaseUiModel<GroupListResult>>()
    val groupListResult: LiveData<BaseUiModel<GroupListResult>>
        get() = _groupListResult

    private val _friendBlackListDbResult = MutableLiveData<BaseUiModel<FriendBlackResult>>()
    val friendBlackListDbResult: LiveData<BaseUiModel<FriendBlackResult>>
        get() = _friendBlackListDbResult

    /**
     * 好友基本数据初始化
     */
    fun loadFriendBaseInfo(){
        // Currently this only starts the network friend list load, which also rewrites the
        // database cache.
        getFriendList()//好友列表
    }

    /**
     * 加载我的好友数据，并写入数据库
     */
    fun getFriendList() = launchOnUI{
        // The repository call runs in the IO block, and its Result is returned to the launchOnUI
        // block that invoked it.
        val result = launchOnIO{
            friendRespository.getFriendList().also {
                if (it is Result.Success){
                    // The table is rewritten only when the call is a Result.Success with non-null
                    // data. It is cleared before the insert, so friends missing from the new list
                    // do not remain. On failure or null data, the cached rows stay as they were.
                    it.data.data?.let { friendInfoListBean->
                        AppDatabase.getInstance(getApplication()).friendInfoListDao().deleteAll()
                        AppDatabase.getInstance(getApplication()).friendInfoListDao().insertAll(friendInfoListBean)
                    }
                }
            }
        }.invoke(this)
        // This assignment runs after the IO block returns, so observers get the Result only after
        // any database write for it has finished.
        _friendListResult.value = handleResult(result)
    }

    /**
     * 加载数据库好友列表，随后刷新网络好友列表
     */
    fun getFriendListDB() = launchOnUI{
        val dbResult = launchOnIO{
            //好友列表
            val friendListDb = AppDatabase.getInstance(getApplication()).friendInfoListDao().getFriendAll()
            // getFriendList is not a suspend function, so the network refresh runs in its own
            // launchOnUI block. friendListDb already holds the rows read before that refresh
            // rewrites the table. The new network list then arrives later through
            // friendListResult.
            getFriendList()
            friendListDb
        }.invoke(this)
        _friendListDbResult.value = dbResult
    }

    /**
     * 加载我的余额
     */
    private fun loadMemberInfo() = launchOnUI{
        val result = launchOnIO{
            friendRespository.getMemberInfo()
        }.invoke(this)
        _memberInfoResult.value = handleResult(result)
    }

    /**
     * 加载群列表
     * @param page 页码
     */
    fun getGroupList(page: Int) = launchOnUI{
        // The interim BaseUiModel(true) is assigned before each page request, so observers see it
        // again for every page.
        _groupListResult.value = BaseUiModel(true)
        val result = launchOnIO{
            friendRespository.getCrowdList("20", page)
        }.invoke(this)
        _groupListResult.value = handleResult(result)
    }

    /**
     * 加载黑名单列表数据
     */
    fun getFriendBlackList(page: Int) = launchOnUI{
        //刷新
        _friendBlackListDbResult.value = BaseUiModel(true)
        // This follows the same order as getGroupList: first the interim value, then the handled
        // result of the requested page.
        val result = launchOnIO{friendRespository.getBlackFriendList(page)}.invoke(this)
        _friendBlackListDbResult.value = handleResult(result)
    }

    /**
     * 搜索群组
     */
    val groupSearchListResult: MutableLiveData<BaseUiModel<SearchGroupEntity>> = MutableLiveData()

    /**
     * Unlike getGroupList, group search assigns no interim value, so observers receive only the
     * handled result.
     */
    fun getSearchGroup(page: Int, content: String) {
        launchOnUI {
            val result = launchOnIO {
                friendRespository.searchGroup(page, content)
            }.invoke(this)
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
            }.invoke(this)
            newFriendListResult.value = handleResult(result)
        }
    }

    /**
     * 删除好友申请
     */
    val deleteFriendApplyResult: MutableLiveData<BaseUiModel<Any>> = MutableLiveData()

    fun deleteFriendApply(id: String) {
        launchOnUI {
            // The interim value is assigned before the delete request, and the handled result then
            // replaces it.
            deleteFriendApplyResult.value = BaseUiModel(true)
            val result = launchOnIO {
                friendRespository.deleteFriendApply(id)
            }.invoke(this)
            deleteFriendApplyResult.value = handleResult(result)
        }
    }

    /**
     * 处理好友申请
     */
    val doFriendApplyResult: MutableLiveData<BaseUiModel<BaseResultBean>> = MutableLiveData()

    fun doFriendApply(ids: Array<String>, status: String) {
        // The request map is built before launchOnUI, and the coroutine captures the finished map.
        val map = HashMap<String, String>()
        ids.forEachIndexed { index, s ->
            run {
                // Each id gets an indexed key, so ids ["a","b"] with status "1" give
                // {members[0]=a, members[1]=b, status=1}. Duplicate ids are kept under separate
                // indices. An empty array sends only status.
                map["members[$index]"] = s
            }
        }
        map["status"] = status
        launchOnUI {
            doFriendApplyResult.value = BaseUiModel(true)
            val result = launchOnIO {
                friendRespository.doApplyFriend(map)
            }.invoke(this)
            doFriendApplyResult.value = handleResult(result)
        }
    }

    /**
     * 获取推荐好友
     */
    val recommendFriendResult: MutableLiveData<BaseUiModel<SearchFriendResult>> = MutableLiveData()

    fun getRecommendFriend() {
        // recommendFriend receives an empty map, so this request carries no parameters from this
        // method.
        val map = HashMap<String, String>()
        launchOnUI {
            val result = launchOnIO {
                friendRespository.recommendFriend(map)
            }.invoke(this)
            recommendFriendResult.value = handleResult(result)
        }
    }

    /**
     * 搜索好友
     */
    val searchFriendResult: MutableLiveData<BaseUiModel<SearchFriendResult>> = MutableLiveData()


    fun getSearchFriend(content: String) {
        val map = HashMap<String, String>()
        // The search text is sent unchanged under the friend_name key.
        map["friend_name"] = content
        launchOnUI {
            val result = launchOnIO {
                friendRespository.searchFriend(map)
            }.invoke(this)
            searchFriendResult.value = handleResult(result)
        }
    }

    val friendBlackResult: MutableLiveData<BaseUiModel<Any>> = MutableLiveData()

    /**
     * This is the only method that uses the im-package repository. It assigns no interim value,
     * and the result is typed Any.
     */
    fun setFriendBlack(friend_id: String, status: String) {
        launchOnUI {
            val result = launchOnIO {
                friendRepository.setBlackFriend(friend_id, status)
            }.invoke(this)
            friendBlackResult.value = handleResult(result)
        }
    }
}
