package com.ralrora.module_user.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.user.model.respository.UserRepository

class UserViewModel : BaseAppViewModel() {

    private val userRepository = UserRepository()

    private val _userInfoResult: MutableLiveData<BaseUiModel<LoginUserBean>> = MutableLiveData()
    val userInfoResult: LiveData<BaseUiModel<LoginUserBean>> = _userInfoResult

    private val _userAmount: MutableLiveData<BaseUiModel<UserAmountBean>> = MutableLiveData()
    val userAmount: LiveData<BaseUiModel<UserAmountBean>> = _userAmount

    private val _cancellation: MutableLiveData<BaseUiModel<String>> = MutableLiveData()
    val cancellation: LiveData<BaseUiModel<String>> = _cancellation

    private val _bindInfoResult: MutableLiveData<BaseUiModel<UserThirdAccountsResultBean>> = MutableLiveData()
    val bindInfoResult: LiveData<BaseUiModel<UserThirdAccountsResultBean>> = _bindInfoResult

    fun getUserInfo() {
        launch {
            val result = launchOnIO {
                userRepository.getUserInfo()
            }
            // Only a successful response touches the stored login user; on failure the local copy
            // is left as it was.
            if(result is Result.Success){
                // Merge the fresh profile fields into the locally stored login user and persist it
                val loginUserBean = UserSpUtils.loginUserBean
                loginUserBean.apply {
                    nickname = result.data.nickname
                    avatar = result.data.avatar
                    sex = result.data.sex
                    telephone = result.data.telephone
                    is_active = result.data.is_active
                    login_type = result.data.login_type
                    // A null _id is stored as an empty string, so vip_id is never null after a
                    // refresh.
                    vip_id = result.data._id ?: ""
                    voice_id = result.data.voice_id
                    update_nickname_time = result.data.update_nickname_time
                }
                // The merged stored bean replaces the response data, so observers receive the full
                // local login user rather than the partial server profile.
                result.data = loginUserBean

                UserSpUtils.putLoginUserBean(result.data)
            }
            // Runs for success and failure alike, so observers always get a result state.
            _userInfoResult.value = handleResult(result)
        }

    }

    fun getUserAmount() {
        launch{
            val result = launchOnIO {
                userRepository.getUserAmount()
            }
            _userAmount.value = handleResult(result)
        }
    }

    fun getCancellation() {
        launch{
            val result = launchOnIO {
                userRepository.getCancellation()
            }
            _cancellation.value = handleResult(result)
        }
    }

    fun getBindInfo() {
        launch{
            // Posts BaseUiModel(true) before the request starts, so bindInfoResult observers see a
            // state before any result arrives.
            _bindInfoResult.value = BaseUiModel(true)
            val result = launchOnIO ({
                getUserSettingsResult()
            })

            _bindInfoResult.value = handleResult(result)
        }
    }

    /**
     * Writes to the same bindInfoResult as getBindInfo, but posts no state before the request.
     */
    fun getUserSettings() {
        launch{
            val result = launchOnIO {
                userRepository.getUserSettings()
            }
            _bindInfoResult.value = handleResult(result)
        }
    }


    private suspend fun getUserSettingsResult(): Result<UserThirdAccountsResultBean> {
        return userRepository.getUserSettings()
    }
}
