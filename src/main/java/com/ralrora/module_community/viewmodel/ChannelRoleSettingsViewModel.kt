/*
 * Runs three channel role requests (create, delete and assign permissions) through
 * ChannelRoleSettingsRepository and gives each one its own LiveData. Each request runs inside
 * launchOnUI. It first posts a BaseUiModel built with true, then runs the repository call through
 * launchOnIO, and finally posts handleResult of that call's outcome. Observers therefore get two
 * values per call, in that order.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_model.community.model.entity.CreateChannelRoleResultBean
import com.ralrora.lib_model.community.model.respository.ChannelRoleSettingsRepository

class ChannelRoleSettingsViewModel(private  val channelRoleSettingsRepository: ChannelRoleSettingsRepository):BaseAppViewModel(){

    /**
     * The public getter returns this same MediatorLiveData, so callers could set values on it
     * directly.
     */
    private  val _createChannelRoleResult = MediatorLiveData<BaseUiModel<CreateChannelRoleResultBean>>()
    val createChannelRoleResult: MediatorLiveData<BaseUiModel<CreateChannelRoleResultBean>>
    get() = _createChannelRoleResult
    fun createChannelRole(server_id:String, channel_id:String,type:String,type_id:String){
        launchOnUI {
            _createChannelRoleResult.value = BaseUiModel(true)
            // launchOnIO gives back a callable, and calling tmp() yields the repository result
            // that goes to handleResult.
            val tmp = launchOnIO {
                channelRoleSettingsRepository.createChannelRole(server_id,channel_id,type,type_id)
            }
            _createChannelRoleResult.value = handleResult(tmp())
        }
    }
    private  val _deleteChannelRoleResult = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    val deleteChannelRoleResult: MediatorLiveData<BaseUiModel<BaseResultBean>>
    get() = _deleteChannelRoleResult

    /**
     * This follows the same two-step emission as the create call, but passes no type argument to
     * the repository.
     */
    fun deleteChannleRole(server_id: String,channel_id: String,type_id:String){
        launchOnUI {
            _deleteChannelRoleResult.value = BaseUiModel(true)
            val tmp = launchOnIO {
                channelRoleSettingsRepository.deleteChannelRole(server_id,channel_id,type_id)
            }
            _deleteChannelRoleResult.value = handleResult(tmp())
        }
    }

    private  val _assignChannelRoleResult = MediatorLiveData<BaseUiModel<Any>>()
    val assignChannelRoleResult: MediatorLiveData<BaseUiModel<Any>>
    get() = _assignChannelRoleResult
    fun assignRolePermission(channel_id: String,role_name: String,type:String,map:ArrayList<String>){
        // The body is built before launching and holds the caller's list under "perms" itself, not
        // a copy.
        val hashMap = hashMapOf<String, Any>().apply {
            put("type",type)
            put("perms",map)
        }
        launchOnUI {
            _assignChannelRoleResult.value = BaseUiModel(true)
            val tmp = launchOnIO {
                channelRoleSettingsRepository.assignRolePermission(channel_id,role_name,hashMap)
            }
            _assignChannelRoleResult.value = handleResult(tmp())
        }
    }
}
