/*
 * Sends a user-group role update through the role repository and publishes a loading state, then
 * the handled result, into one LiveData.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.community.model.respository.RoleRepository
import kotlinx.coroutines.launch

class ChannelViewModel : BaseAppViewModel() {

    private val roleRepository = RoleRepository()
    private val _updateUserGroupResult = MediatorLiveData<BaseUiModel<Any>>()

    fun updateUserGroup(
        serverId: String,
        vipid: String,
        role: HashMap<String, Any>,
    ) {
        // viewModelScope runs on the main thread, so assigning value directly is valid here.
        viewModelScope.launch {
            _updateUserGroupResult.value =
                BaseUiModel(
                    showLoading = true
                )
            // launchOnIO hands back a block that runs the request off the main thread
            val result = launchOnIO {
                roleRepository.updateUserGroup(serverId, vipid, role)
            }
            // Replaces the loading-only model once the request returns.
            _updateUserGroupResult.value = handleResult(result(this))
        }
    }
}
