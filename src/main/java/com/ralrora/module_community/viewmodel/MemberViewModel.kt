/*
 * Loads a service's member list, mention candidates and channel roles with members, and saves a
 * new role order, all through MemberRepository. Each request runs in launchOnUI, awaits the
 * repository call wrapped by launchOnIO, and sets the handled result on its own MediatorLiveData
 * as a BaseUiModel. The value returned by launchOnIO is invoked with the launchOnUI receiver to
 * get the Result. Most requests post a loading state first. Apart from the repository, the
 * requests share no state.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.ChannelRoleAndMemberResultBean
import com.ralrora.lib_model.community.model.entity.MembersListEntity
import com.ralrora.lib_model.community.model.respository.MemberRepository
import com.ralrora.lib_model.im.model.bean.AiteHandleBean
import com.ralrora.lib_model.im.model.bean.AiteMemberGroupBean
import java.util.ArrayList
import java.util.HashMap

class MemberViewModel(private val memberRepository: MemberRepository) : BaseAppViewModel() {

    private val _memberListResult = MediatorLiveData<BaseUiModel<List<MembersListEntity>>>()
    val memberListResult: MediatorLiveData<BaseUiModel<List<MembersListEntity>>>
        get() = _memberListResult

    fun getMemberList(serviceId: String) {
        launchOnUI {
            _memberListResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO {
                memberRepository.getMembersList(serviceId)
            }
            // handleResult turns the Result into the UI model that replaces the loading state.
            _memberListResult.value = result(this).handleResult()
        }
    }


    private val _aiteMemberListResult = MediatorLiveData<BaseUiModel<AiteHandleBean>>()
    val aiteMemberListResult: MediatorLiveData<BaseUiModel<AiteHandleBean>> get() = _aiteMemberListResult

    /**
     * start and end are never sent to the repository; they are only carried into the success model
     * so the observer gets them back with the matching members.
     */
    fun getAiteMemberList(serviceId: String, name: String, start: Int, end: Int) {
        launchOnUI {
            _aiteMemberListResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO {
                memberRepository.getAiteMemberList(serviceId, name)
            }.invoke(this)

            // A success result is wrapped with start and end here. Any other result is passed
            // through the shared result handling.
            when (result) {
                is Result.Success -> {
                    _aiteMemberListResult.value = BaseUiModel(
                        showSuccess = AiteHandleBean(
                            start,
                            end,
                            (result.data as AiteMemberGroupBean).copy()
                        )
                    )
                }
                else -> {
                    // The cast is unchecked and only retypes the generic parameter, so
                    // handleResult yields the type this LiveData holds.
                    @Suppress("UNCHECKED_CAST")
                    _aiteMemberListResult.value = (result as Result<AiteHandleBean>).handleResult()
                }
            }
        }
    }


    private val _channelMemberRoleResult = MediatorLiveData<BaseUiModel<ChannelRoleAndMemberResultBean>>()
    val channelMemberRoleResult: MediatorLiveData<BaseUiModel<ChannelRoleAndMemberResultBean>>
        get() = _channelMemberRoleResult

    fun getChannelRoleAndMember(serviceId: String, channelId: String, isAdd: Int) {
        launchOnUI {
            _channelMemberRoleResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO {
                memberRepository.getMemberRole(serviceId, channelId, isAdd)
            }
            _channelMemberRoleResult.value = result(this).handleResult()
        }

    }

    /**
     * Fed by the same repository call as channelMemberRoleResult, but kept separate so results
     * from this query do not reach that LiveData's observers.
     */
    private val _unAddChannelMemberRoleResult = MediatorLiveData<BaseUiModel<ChannelRoleAndMemberResultBean>>()
    val unAddChannelMemberRoleResult: MediatorLiveData<BaseUiModel<ChannelRoleAndMemberResultBean>>
        get() = _unAddChannelMemberRoleResult

    /**
     * Unlike getChannelRoleAndMember, no loading state is posted first, and name defaults to null.
     */
    fun getChannelRoleAndMemberUnAdd(serviceId: String, channelId: String, isAdd: Int, name: String? = null) {
        launchOnUI {
            val result = launchOnIO {
                memberRepository.getMemberRole(serviceId, channelId, isAdd, name)
            }
            _unAddChannelMemberRoleResult.value = result(this).handleResult()
        }

    }


    private val _sortRolesResult = MediatorLiveData<BaseUiModel<Any>>()
    val sortRolesResult: MediatorLiveData<BaseUiModel<Any>>
        get() = _sortRolesResult

    /**
     * One entry of the sort request: a role name and its sort position as a string.
     */
    data class RoleSortBean(
        val name: String?,
        val sort: String?
    )

    fun setSortRoles(serviceId: String, list: MutableList<RoleBean>) {
        val map = HashMap<String, Any>()
        val sortList = ArrayList<RoleSortBean>()
        // The first role in the list gets the highest sort value
        var sort = list.size - 1
        list.forEach {
            // For roles A, B, C the values are "2", "1", "0", so the last role gets 0.
            sortList.add(RoleSortBean(it.name, "${sort--}"))
        }
        /**
         * The request body has a single "sorts" key holding the ordered entries, built before the
         * coroutine starts.
         */
        map["sorts"] = sortList

        launchOnUI {
            _sortRolesResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO {
                memberRepository.setSortRoles(serviceId, map)
            }
            _sortRolesResult.value = result(this).handleResult()
        }
    }
}
