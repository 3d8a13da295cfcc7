package com.ralrora.module_friends.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.friend.model.bean.FriendInfoResult
import com.ralrora.lib_model.friend.model.respository.FriendRepository

/**
 * 提供频繁变化的数据此处共享
 */
class FriendViewModel : BaseAppViewModel(){
    /**
     * One repository instance is taken from UserSingleton and shared by every request in this
     * ViewModel.
     */
    val friendRespository : FriendRepository = UserSingleton.getFriendRepository()
    //我的好友列表 LiveData
    private val _friendListResult = MutableLiveData<BaseUiModel<FriendInfoResult>>()
    val friendListResult: LiveData<BaseUiModel<FriendInfoResult>>
        get() = _friendListResult
    //DB好友列表 LiveData
    private val _friendListDbResult = MutableLiveData<List<FriendInfoListBean>>()
    val friendListDbResult: LiveData<List<FriendInfoListBean>>
        get() = _friendListDbResult
    //我的余额 LiveData
    private val _memberInfoResult = MutableLiveData<BaseUiModel<MemberInfoBeanData>>()
    val memberInfoResult: LiveData<BaseUiModel<MemberInfoBeanData>>
        get() = _memberInfoResult
    //我的群列表 LiveData
    private val _groupListResult = MutableLiveData<BaseUiModel<GroupListBeanData>>()
    val groupListResult: LiveData<BaseUiModel<GroupListBeanData>>
        get() = _groupListResult

    private val _friendBlackListDbResult = MutableLiveData<BaseUiModel<List<BlackListBean>>>()
    val friendBlackListDbResult: LiveData<BaseUiModel<List<BlackListBean>>>
        get() = _friendBlackListDbResult

    /**
     * 好友基本数据初始化
     */
    fun loadFriendBaseInfo(){
        getFriendList()//好友列表
    }

    /**
     * 加载我的好友数据，并写入数据库
     */
    fun getFriendList() = launchOnUI{
        val result = launchOnIO{
            friendRespository.getFriendList().also {
                if (it is Result.Success){
                    it.data.data?.let { friendInfoListBean->
                        AppDatabase.getInstance(getApplication()).friendInfoListDao().deleteAll()
                        AppDatabase.getInstance(getApplication()).friendInfoListDao().insertAll(friendInfoListBean)
                    }
                }
            }
        }
        // Assigned after launchOnIO returns, so the database write has finished before observers
        // see the network result.
        _friendListResult.value = handleResult(result)
    }

    /**
     * 加载数据库好友列表，随后刷新网络好友列表
     */
    fun getFriendListDB() = launchOnUI{
        val dbResult = launchOnIO{
            //好友列表
            val friendListDb = AppDatabase.getInstance(getApplication()).friendInfoListDao().getFriendAll()
            // Starts a separate refresh job and does not wait for it, so the cached list is
            // published first and the network result later arrives through friendListResult.
            getFriendList()
            friendListDb
        }
        _friendListDbResult.value = dbResult
    }

    /**
     * 加载我的余额
     */
    private fun loadMemberInfo() = launchOnUI{
        val result = launchOnIO{
            friendRespository.getMemberInfo()
        }
        _memberInfoResult.value = handleResult(result)
    }

    /**
     * 加载群列表
     * @param page 页码
     */
    fun getGroupList(page: Int) = launchOnUI{
        // A loading model is posted first so observers can show progress before the request
        // completes.
        _groupListResult.value = BaseUiModel(true)
        val result = launchOnIO{
            // Page size is sent as the string "20"; page is passed unchanged.
            friendRespository.getCrowdList("20", page)
        }
        _groupListResult.value = handleResult(result)
    }

    /**
     * 加载黑名单列表数据
     */
    fun getFriendBlackList(page: Int) = launchOnUI{
        //刷新
        _friendBlackListDbResult.value = BaseUiModel(true)
        // Each call posts a loading model first, then replaces it with the handled result for that
        // page.
        val result = launchOnIO{requestFriendBlackList(page)}
        _friendBlackListDbResult.value = handleResult(result)
    }

}
