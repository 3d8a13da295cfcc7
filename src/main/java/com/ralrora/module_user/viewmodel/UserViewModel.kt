/*
 * Drives the user screens: each public method starts a coroutine through launchOnUI, runs one
 * repository call inside launchOnIO, turns its Result into a BaseUiModel with handleResult and
 * assigns it to the LiveData paired with that method. Most methods first post a loading model so
 * observers can show progress, then replace it with the outcome on the same LiveData. getUserInfo
 * also merges the fetched profile into the login user kept by UserSpUtils, so that storage is
 * state shared with other readers of the logged-in user.
 */
package com.ralrora.module_user.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.common.bean.user.UserAmountBean
import com.ralrora.lib_model.im.model.bean.FileCreateResult
import com.ralrora.lib_model.im.model.respository.FileRepository
import com.ralrora.lib_model.user.model.bean.BindInfoBean
import com.ralrora.lib_model.user.model.bean.UpdateBean
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import com.ralrora.lib_model.user.model.respository.UserRepository
import java.io.File

/**
 * 用户相关 ViewModel。
 */
class UserViewModel(
    internal val uploadRepository: FileRepository,
    internal val userRepository: UserRepository
) : BaseAppViewModel() {

    /**
     * These four backing fields are private and exposed only as read-only LiveData, so only this
     * class can post to these streams.
     */
    private val _userInfoResult: MutableLiveData<BaseUiModel<LoginUserBean>> = MutableLiveData()
    val userInfoResult: LiveData<BaseUiModel<LoginUserBean>> = _userInfoResult

    private val _userAmount: MutableLiveData<BaseUiModel<List<UserAmountBean>>> = MutableLiveData()
    val userAmount: LiveData<BaseUiModel<List<UserAmountBean>>> = _userAmount

    private val _cancellation: MutableLiveData<BaseUiModel<Any>> = MutableLiveData()
    val cancellation: LiveData<BaseUiModel<Any>> = _cancellation

    private val _bindInfoResult: MutableLiveData<BaseUiModel<BindInfoBean>> = MutableLiveData()
    val bindInfoResult: LiveData<BaseUiModel<BindInfoBean>> = _bindInfoResult

    fun getUserInfo() {
        launchOnUI {
            // launchOnIO wraps the repository call, and the function it returns is invoked with
            // this coroutine's scope; the Result it yields is used on the following lines, so the
            // merge and the LiveData update happen after the request.
            val result = launchOnIO {
                userRepository.getUserInfo()
            }.invoke(this)
            if(result is Result.Success){
                // Merge the fresh profile fields into the locally stored login user and persist it
                val loginUserBean = UserSpUtils.getLoginUserBean()
                // Only these ten fields are overwritten; every other field of the stored bean
                // keeps its saved value.
                loginUserBean.apply {
                    nickname = result.data.nickname
                    avatar = result.data.avatar
                    sex = result.data.sex
                    telephone = result.data.telephone
                    is_active = result.data.is_active
                    login_type = result.data.login_type
                    // A null _id is stored as an empty string rather than null.
                    vip_id = result.data._id ?: ""
                    voice_id = result.data.voice_id
                    update_nickname_time = result.data.update_nickname_time
                    online_status = result.data.online_status
                }
                // Replacing data with the merged bean means observers receive the full stored
                // user, not just the server's response.
                result.data = loginUserBean

                // Saved before the LiveData is set, so anything reading UserSpUtils when an
                // observer reacts already sees the new values.
                UserSpUtils.putLoginUserBean(result.data)
            }
            // Runs on failure too, so observers get whatever handleResult builds for the error
            // while the stored user stays unchanged.
            _userInfoResult.value = handleResult(result)
        }

    }

    fun getUserAmount() {
        launchOnUI {
            val result = launchOnIO {
                userRepository.getUserAmount()
            }.invoke(this)
            // Like getCancellation, no loading state is posted first; observers only see the
            // finished result.
            _userAmount.value = handleResult(result)
        }
    }

    fun getCancellation() {
        launchOnUI {
            val result = launchOnIO {
                userRepository.getCancellation()
            }.invoke(this)
            _cancellation.value = handleResult(result)
        }
    }

    fun getBindInfo() {
        launchOnUI {
            // Posts an initial model built with true before the request starts; the final result
            // then replaces it on the same LiveData.
            _bindInfoResult.value = BaseUiModel(true)
            val result = launchOnIO ({
                getUserSettingsResult()
            }).invoke(this)

            _bindInfoResult.value = handleResult(result)
        }
    }

    /**
     * Writes to userSettingResult, but posts no state before the request.
     */
    fun getUserSettings() {
        launchOnUI {
            val result = launchOnIO {
                userRepository.getUserSettings()
            }.invoke(this)
            _userSettingResult.value = handleResult(result)
        }
    }


    /**
     * Delegates to userRepository.getBindInfo, so its Result carries a BindInfoBean that
     * getBindInfo publishes on bindInfoResult.
     */
    private suspend fun getUserSettingsResult(): Result<BindInfoBean> {
        return userRepository.getBindInfo()
    }

    /**
     * The backing field is internal, and the public getter returns the same MutableLiveData, so
     * code outside the class can also set values on it, unlike the four streams at the top.
     */
    internal val _updateUserInfoResult =
        MutableLiveData<BaseUiModel<Any>>()
    val updateUserInfoResult: MutableLiveData<BaseUiModel<Any>>
        get() = _updateUserInfoResult

    /**
     * 更新用户信息
     */
    fun updateUserInfo(nickname: String? = null, avatar: String? = null, sex: Int? = null) {
        // Each argument defaults to null so a caller names only the fields it changes; all three
        // are forwarded unchanged to the repository.
        launchOnUI {
            _updateUserInfoResult.value = BaseUiModel(showLoading = true)

            val result = launchOnIO {
                userRepository.updateUserInfo(nickname, avatar, sex)
            }.invoke(this)

            _updateUserInfoResult.value = handleResult(result)
        }
    }

    internal val _uploadFileResult =
        MutableLiveData<BaseUiModel<FileCreateResult>>()
    val uploadFileResult: MutableLiveData<BaseUiModel<FileCreateResult>>
        get() = _uploadFileResult

    /**
     * 上传头像文件
     */
    fun setUploadAvatar(file: File) {
        launchOnUI {
            _uploadFileResult.value = BaseUiModel(showLoading = true)

            // The File is handed as-is to uploadAvatar; no existence or size check happens here.
            val result = launchOnIO { uploadRepository.uploadAvatar(file) }.invoke(this)
            _uploadFileResult.value = handleResult(result)
        }
    }

    /**
     * Filled by getUserSettings; the property is initialized during construction, before any
     * method can run, so its later position in the class does not affect that method.
     */
    internal val _userSettingResult =
        MutableLiveData<BaseUiModel<UserSettingsBean>>()
    val userSettingResult: MutableLiveData<BaseUiModel<UserSettingsBean>>
        get() = _userSettingResult

    internal val _updateUserSettingsResult =
        MutableLiveData<BaseUiModel<Any>>()
    val updateUserSettingsResult: MutableLiveData<BaseUiModel<Any>>
        get() = _updateUserSettingsResult

    /**
     * 更新用户设置
     */
    fun updateUserSettings(data: UserSettingsBean) {
        launchOnUI {
            _updateUserSettingsResult.value = BaseUiModel(showLoading = true)

            // data is sent whole, and userSettingResult is not updated here, so observers of that
            // stream see the change only after another getUserSettings call.
            val result = launchOnIO { userRepository.updateUserSettings(data) }.invoke(this)
            _updateUserSettingsResult.value = handleResult(result)
        }
    }

    internal val _updateUserStatusResult =
        MutableLiveData<BaseUiModel<Any>>()
    val updateUserStatusResult: MutableLiveData<BaseUiModel<Any>>
        get() = _updateUserStatusResult

    /**
     * 更新用户状态
     */
    fun updateUserStatus(data: String) {
        launchOnUI {
            _updateUserStatusResult.value = BaseUiModel(showLoading = true)

            // The status string is forwarded to the repository without any check in this method.
            val result = launchOnIO { userRepository.updateUserStatus(data) }.invoke(this)
            _updateUserStatusResult.value = handleResult(result)
        }
    }

    internal val _bindQQResult =
        MutableLiveData<BaseUiModel<Any>>()
    val bindQQResult: MutableLiveData<BaseUiModel<Any>>
        get() = _bindQQResult

    /**
     * 绑定qq
     */
    fun setBindQQ(data: String) {
        launchOnUI {
            _bindQQResult.value = BaseUiModel(showLoading = true)

            // data goes to bindQQ untouched; bindInfoResult is not refreshed, so callers call
            // getBindInfo again to show the new binding.
            val result = launchOnIO { userRepository.bindQQ(data) }.invoke(this)
            _bindQQResult.value = handleResult(result)
        }
    }


    internal val _bindWXResult =
        MutableLiveData<BaseUiModel<Any>>()
    val bindWXResult: MutableLiveData<BaseUiModel<Any>>
        get() = _bindWXResult

    /**
     * 绑定微信
     */
    fun setBindWX(data: String) {
        launchOnUI {
            _bindWXResult.value = BaseUiModel(showLoading = true)

            val result = launchOnIO { userRepository.bindWX(data) }.invoke(this)
            _bindWXResult.value = handleResult(result)
        }
    }

    internal val _deleteBindResult =
        MutableLiveData<BaseUiModel<Any>>()
    val deleteBindResult: MutableLiveData<BaseUiModel<Any>>
        get() = _deleteBindResult

    /**
     * 删除绑定
     */
    fun setDeleteBindResult(data: String) {
        launchOnUI {
            _deleteBindResult.value = BaseUiModel(showLoading = true)

            // As with the bind methods, bindInfoResult is left as it was when this request
            // completes.
            val result = launchOnIO { userRepository.deleteBind(data) }.invoke(this)
            _deleteBindResult.value = handleResult(result)
        }
    }

    /**
     * This backing field is private, but the getter still returns the MutableLiveData itself
     * rather than a read-only LiveData.
     */
    private val _feedbackResult = MutableLiveData<BaseUiModel<Any>>()
    val feedbackResult: MutableLiveData<BaseUiModel<Any>>
        get() = _feedbackResult

    /**
     * 意见反馈
     */
    fun feedback(content: String, contact: String?, type: Int) {
        launchOnUI {
            _feedbackResult.value = BaseUiModel(showLoading = true)

            val result = launchOnIO {
                // contact may be null and is forwarded unchanged together with content and type.
                userRepository.feedback(content, contact, type)
            }.invoke(this)

            _feedbackResult.value = handleResult(result)
        }
    }

    private val _updateCheckResult = MutableLiveData<BaseUiModel<UpdateBean>>()
    val updateCheckResult: MutableLiveData<BaseUiModel<UpdateBean>>
        get() = _updateCheckResult

    /**
     * 检查更新
     */
    fun checkUpdate() {
        launchOnUI {
            _updateCheckResult.value = BaseUiModel(showLoading = true)

            // A successful result carries the UpdateBean for observers to inspect; this class
            // makes no update decision of its own.
            val result = launchOnIO { userRepository.checkUpdate() }.invoke(this)
            _updateCheckResult.value = handleResult(result)
        }
    }
}
