/*
 * Backs the community home screens: each public request method starts a coroutine, either on the
 * main dispatcher or through launchOnUI, and calls a matching request routine. Results reach the
 * UI through the MediatorLiveData fields, each paired with a public accessor. Network data comes
 * from the six injected repositories. The cached community detail is read from the local
 * AppDatabase and then turned into a permission map keyed by channel and server.
 * getMineCommunityList starts a database load and a network load together, so observers of the two
 * lists can see either one first.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope

import com.blankj.utilcode.util.LogUtils
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.community.model.entity.HotCommunitResultEntity
import com.ralrora.lib_model.community.model.entity.JoinInviteResult
import com.ralrora.lib_model.community.model.entity.MineCommunityBean
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.lib_model.community.model.respository.CommunityDetailRepository
import com.ralrora.lib_model.community.model.respository.HotCommunityRepository
import com.ralrora.lib_model.community.model.respository.JoinRepository
import com.ralrora.lib_model.community.model.respository.MineCommunityRepository
import com.ralrora.lib_model.community.model.respository.RecommendRepository
import com.ralrora.lib_model.community.model.respository.SearchRepository
import com.ralrora.lib_model.db.AppDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The repositories are internal, so they are visible across the module and not only inside this
 * class.
 */
class CommunityHomeViewModel(
    internal val recommendResp: RecommendRepository, internal val mineCommunityResp: MineCommunityRepository,
    internal val communityDetailRepository: CommunityDetailRepository,
    internal val hotCommunityResp: HotCommunityRepository,
    internal val searchCommunityResp: SearchRepository,
    internal val joinRepository: JoinRepository
) : BaseAppViewModel() {
    internal val _recommend = MediatorLiveData<BaseUiModel<List<RecommendEntity>>>()
    /**
     * The writable MediatorLiveData stays internal, and this accessor exposes it only as read-only
     * LiveData.
     */
    val recommend: LiveData<BaseUiModel<List<RecommendEntity>>> get() = _recommend

    internal val _mineCommunityData = MediatorLiveData<BaseUiModel<MineCommunityBean>>()
    val mineCommunityData: LiveData<BaseUiModel<MineCommunityBean>> get() = _mineCommunityData

    internal val _communityDetail = MediatorLiveData<BaseUiModel<CommunityServerDetailBean>>()
    /**
     * Unlike recommend, this exposes the MediatorLiveData itself, so outside callers can also set
     * its value; the same holds for the next few fields.
     */
    val communityDetail = _communityDetail

    internal val _hotCommunityResult = MediatorLiveData<BaseUiModel<HotCommunitResultEntity>>()
    val hotCommunityResult = _hotCommunityResult

    internal val _searchMineCommunityResult = MediatorLiveData<List<CommunityServerDetailBean>>()
    val searchMineCommunityResult = _searchMineCommunityResult

    internal val _searchAllCommunityResult = MediatorLiveData<BaseUiModel<MineCommunityBean>>()
    val searchAllCommunityResult = _searchAllCommunityResult

    internal val _inviteJoinCommunityResult = MediatorLiveData<BaseUiModel<JoinInviteResult>>()
    val inviteJoinCommunityResult = _inviteJoinCommunityResult

    /**
     * Maps each channel_perms key, or the community's server_id for server-wide rights, to the
     * permission names granted there; only handlePermission fills it.
     */
    private val _serverPermission = MediatorLiveData<HashMap<String, HashSet<String>>>()
    val serverPermission = _serverPermission

    fun getRecommendList(row: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            getRecommendListRequest(row)
        }
    }

    fun getRecommendPageList(row: Int, page: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            getRecommendPageListRequest(row, page)
        }
    }

    /**
     * 获取我的社区列表
     * */
    internal val _mineDbCommunityData = MediatorLiveData<List<CommunityServerDetailBean>>()
    val mineDbCommunityData: LiveData<List<CommunityServerDetailBean>> get() = _mineDbCommunityData
    fun getMineCommunityListDb() {
        viewModelScope.launch(Dispatchers.Main) {
            getMineCommunityListDbRequest()
        }
    }

    fun getMineCommunityList(page: Int) {
        // The cached list is requested in its own coroutine and the network page in another, so
        // neither waits for the other.
        getMineCommunityListDb()
        viewModelScope.launch(Dispatchers.Main) {
            getMineCommunityListRequest(page)
        }
    }

    fun getCommunityDetail(serverId: String) {
        launchOnUI {
            getCommunityDetailRequest(serverId)
        }
    }

    private val _communityDbDetail = MediatorLiveData<CommunityServerDetailBean>()
    val communityDbDetail = _communityDbDetail
    fun getCommunityDbDetail(serverId: String) {
        launchOnUI {

            // The DAO lookup runs through launchOnIO, and the returned block is invoked with this
            // scope. result may be null, in which case every later step is skipped by the safe
            // calls.
            val result = launchOnIO {
                val db = AppDatabase.getInstance(getApplication())
                db.communityDao().getData(serverId)
            }.invoke(this)
            // Copies the stored joined, auth and owner values into the is_ fields, defaulting to 0
            // or "0" when they are absent, before any observer sees the bean.
            result?.is_joined = result?.joined ?: 0
            result?.is_auth = result?.auth ?: "0"
            result?.is_owner = result?.owner ?: "0"

            result?.also {
                // Permissions are published before communityDbDetail, so observers of the detail
                // can already read the new map.
                handlePermission(result)
                communityDbDetail.value = result
            }

        }
    }

    /**
     * Builds the permission map in two passes: the VIP channel_perms are copied first, then each
     * role in role_list whose name is among the VIP roles adds to it. When vip_info lists no
     * roles, only the VIP copy is kept.
     */
    fun handlePermission(result: CommunityServerDetailBean) {
        val userServerPermission: HashMap<String, HashSet<String>> = hashMapOf()
        val channelHashMap: HashSet<String> = hashSetOf()
        //如果是vip 赋值vip_info
        result.vip_info?.apply {
            //如果有 明确写死的服务器权限
            channel_perms?.also { channelPerms ->
                channelPerms.forEach {
                    try {
                        // The cast throws when a value is null; that entry is then logged and
                        // skipped while the rest still load.
                        userServerPermission[it.key] = it.value?.toHashSet() as HashSet<String>
                    } catch (em: Exception) {
                        LogUtils.e("后台瞎传。。。导致崩溃 em.......")
                    }
                }
            }
            // vip的角色
            this.roles?.forEach {
                channelHashMap.add(it)
            }
        }
        //普通角色的权限 覆盖VIP的权限
        if (channelHashMap.size != 0) {
            result.role_list?.forEach { role ->
                //如果用户的版牌有 vip的版牌 处理版牌权限
                if (channelHashMap.contains(role.name)) {
                    //对象身份卡片是否有 自定义权限
                    if (!role.channel_perms.isNullOrEmpty()) {
                        //处理子频道的权限
                        role.channel_perms?.forEach { rolePermission ->
                            val result = hashSetOf<String>()
                            // When the channel is already present, the old set is merged with the
                            // role's perms, not with the channel's own list. Example: existing
                            // {read} plus perms [send, allow_at_all] gives {read, send}, because
                            // channel_at_all is absent.
                            if (userServerPermission.containsKey(rolePermission.key)) {
                                userServerPermission[rolePermission.key]?.also {
                                    result.addAll(it)
                                }
                                role.perms?.also { permission_list ->
                                    if (result.contains("channel_at_all")) {
                                        result.addAll(permission_list)
                                    } else {
                                        // This removes allow_at_all from the role's own perms
                                        // list, so the server-wide entry built later from the same
                                        // role lacks it too.
                                        permission_list.remove("allow_at_all")
                                        result.addAll(permission_list)
                                    }

                                }
                                //已有此权限，进行删除
                                userServerPermission.remove(rolePermission.key)
                                //重新放值、权限进行累加
                                userServerPermission[rolePermission.key] = result
                            } else {
                                // For a new channel, the set is the role's perms plus the
                                // channel's own list from channel_perms.
                                role.perms?.also {
                                    result.addAll(it)
                                }
                                rolePermission.value?.also {
                                    result.addAll(it)
                                }
                                userServerPermission.put(rolePermission.key, result)
                            }
                        }
                    }
                    //处理服务器权限
                    role.perms?.also {
                        // Here result is the parameter again, so the key is the community's server
                        // id. A later matching role replaces this set rather than adding to it.
                        userServerPermission.put(result.server_id, it.toHashSet())
                    }
                }
            }
        }
        userServerPermission.forEach {
            LogUtils.e("权限", it.key, it.value.toString())
        }
        // An empty map is published as well; as a LiveData setValue, this must run on the main
        // thread.
        serverPermission.value = userServerPermission
    }

    fun getHotCommunity(row: Int, page: Int) {
        launchOnUI {
            getHotCommunityRequest(row, page)
        }
    }

    fun searchMineCommunity(page: Int, content: String) {
        viewModelScope.launch(Dispatchers.Main) {
            // Delegates to the one-argument overload, passing only the search text.
            searchMineCommunity(content)
        }
    }

    fun searchAllCommunity(page: Int, row: Int, server_name: String) {
        viewModelScope.launch(Dispatchers.Main) {
            // The arguments are forwarded in the order page, server_name, row, which differs from
            // the public order.
            searchAllCommunity(page, server_name, row)
        }
    }

    fun inviteJoinCommunity(inviteCode: String) {
        launchOnUI {
            inviteJoinCommunityRequest(inviteCode)
        }
    }
}
