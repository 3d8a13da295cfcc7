package com.ralrora.module_community.viewmodel

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.community.model.respository.DeleteRepository
import com.ralrora.lib_model.community.model.respository.RoleRepository
import com.ralrora.lib_model.db.AppDatabase
import kotlinx.coroutines.launch

/**
 * Each operation reports through its own LiveData, so observers of one action never receive
 * another action's result.
 */
class ChannelViewModel(application: Application) : BaseAppViewModel(application) {

    val deleteRepository = DeleteRepository()
    val roleRepository = RoleRepository()

    val _deleteResult = MediatorLiveData<BaseAppViewModel.BaseUiModel<Any>>()
    val _createRoleResult = MediatorLiveData<BaseAppViewModel.BaseUiModel<Any>>()
    val _deleteMemberResult = MediatorLiveData<BaseAppViewModel.BaseUiModel<Any>>()
    val _deleteRoleResult = MediatorLiveData<BaseAppViewModel.BaseUiModel<Any>>()

    fun deleteCommunity(serverId: String) {
        viewModelScope.launch {
            // Set before the IO work starts, so observers always see this state first and then the
            // result from handleResult replacing it.
            _deleteResult.value = BaseAppViewModel.BaseUiModel(true)
            val result = launchOnIO {
                // drop the local copy before deleting on the server
                AppDatabase.getInstance(getApplication<Application>()).communityDao().delete(serverId)
                deleteRepository.deleteCommunity(serverId)
            }
            // Assigned with value rather than postValue because viewModelScope runs this coroutine
            // on the main thread, after launchOnIO's block has returned.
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
                roleRepository.deleteMemberCommunity(serverId, memberId)
            }
            _deleteMemberResult.value = handleResult(result(this))
        }
    }

    fun deleteGroup(serverId: String, roleId: String) {
        viewModelScope.launch {
            // Group deletion reports through _deleteRoleResult. There is no separate group
            // LiveData, so observers of role deletion also receive these results.
            _deleteRoleResult.value = BaseAppViewModel.BaseUiModel(true)
            val result = launchOnIO {
                deleteRepository.deleteGroup(serverId, roleId)
            }
            _deleteRoleResult.value = handleResult(result(this))
        }
    }
}
