/*
 * Exposes user-account operations to the UI, each following one pattern: start a coroutine with
 * launchOnUI, post a loading BaseUiModel to the operation's own LiveData, run one repository call
 * through launchOnIO, then post whatever handleResult makes of that call's return value. Avatar
 * uploads go to FileRepository, and every other call goes to UserRepository. Each operation owns a
 * private MutableLiveData and a public getter, so an observer sees a loading state followed by the
 * handled result. Operations share no state, and the shown code needs no particular call order.
 */
package com.ralrora.module_user.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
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
    private val uploadRepository: FileRepository,
    private val userRepository: UserRepository
) : BaseAppViewModel() {

    /**
     * This field, like every backing field below, is created without an initial value, so an
     * observer gets nothing until the first call sets the loading state.
     */
    private val _updateUserInfoResult =
        MutableLiveData<BaseUiModel<Any>>()
    /**
     * The getter returns the backing instance itself, so callers observe the same object the
     * methods write to.
     */
    val updateUserInfoResult: MutableLiveData<BaseUiModel<Any>>
        get() = _updateUserInfoResult

    /**
     * 更新用户信息
     */
    fun updateUserInfo(nickname: String? = null, avatar: String? = null, sex: Int? = null) {
        // Arguments that are left out stay null and are forwarded unchanged. For example,
        // updateUserInfo(nickname = "a") passes "a", null, null to the repository.
        launchOnUI {
            // The loading state is set before the repository call starts so progress can be shown.
            // LiveData setValue must run on the main thread, which is why this assignment sits
            // outside the launchOnIO block.
            _updateUserInfoResult.value = BaseUiModel(isLoading = true)

            // This coroutine waits here for the repository call's return value. That value is
            // written to LiveData afterwards, not from inside the launchOnIO block.
            val result = launchOnIO {
                userRepository.updateUserInfo(nickname, avatar, sex)
            }

            // This replaces the loading state. If the method is called twice in quick succession,
            // both calls write to the same LiveData, and whichever result arrives last is the one
            // that stays visible.
            _updateUserInfoResult.value = handleResult(result)
        }
    }

    private val _uploadFileResult =
        MutableLiveData<BaseUiModel<FileCreateResult>>()
    val uploadFileResult: MutableLiveData<BaseUiModel<FileCreateResult>>
        get() = _uploadFileResult

    /**
     * 上传头像文件
     */
    fun setUploadAvatar(file: File) {
        // The File is passed on as given, with no existence or size check before
        // uploadRepository.uploadFile.
        launchOnUI {
            _uploadFileResult.value = BaseUiModel(isLoading = true)

            // This is the only call that goes to FileRepository instead of UserRepository.
            val result = launchOnIO { uploadRepository.uploadFile(file) }
            _uploadFileResult.value = handleResult(result)
        }
    }

    private val _userInfoResult =
        MutableLiveData<BaseUiModel<LoginUserBean>>()
    val userInfoResult: MutableLiveData<BaseUiModel<LoginUserBean>>
        get() = _userInfoResult

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        launchOnUI {
            _userInfoResult.value = BaseUiModel(isLoading = true)

            val result = launchOnIO { userRepository.getUserInfo() }
            _userInfoResult.value = handleResult(result)
        }
    }

    private val _userAmount =
        MutableLiveData<BaseUiModel<List<UserAmountBean>>>()
    val userAmount: MutableLiveData<BaseUiModel<List<UserAmountBean>>>
        get() = _userAmount

    /**
     * 获取用户余额
     */
    fun getUserAmount_2() {
        launchOnUI {
            _userAmount.value = BaseUiModel(isLoading = true)

            val result = launchOnIO { userRepository.getUserAmount() }
            _userAmount.value = handleResult(result)
        }
    }

    private val _cancellation =
        MutableLiveData<BaseUiModel<Any>>()
    val cancellation: MutableLiveData<BaseUiModel<Any>>
        get() = _cancellation

    /**
     * 注销账号
     */
    fun getCancellation_2() {
        // The cancellation request starts as soon as this is invoked, so any confirmation has to
        // happen before calling it.
        launchOnUI {
            _cancellation.value = BaseUiModel(isLoading = true)

            val result = launchOnIO { userRepository.getCancellation() }
            _cancellation.value = handleResult(result)
        }
    }

    private val _userSettingResult =
        MutableLiveData<BaseUiModel<UserSettingsBean>>()
    val userSettingResult: MutableLiveData<BaseUiModel<UserSettingsBean>>
        get() = _userSettingResult

    /**
     * 获取用户设置
     */
    fun getUserSettings() {
        launchOnUI {
            _userSettingResult.value = BaseUiModel(isLoading = true)

            val result = launchOnIO { userRepository.getUserSettings() }
            _userSettingResult.value = handleResult(result)
        }
    }


    private val _updateUserSettingsResult =
        MutableLiveData<BaseUiModel<Any>>()
    val updateUserSettingsResult: MutableLiveData<BaseUiModel<Any>>
        get() = _updateUserSettingsResult

    /**
     * 更新用户设置
     */
    fun updateUserSettings(data: UserSettingsBean) {
        launchOnUI {
            _updateUserSettingsResult.value = BaseUiModel(isLoading = true)

            // The whole UserSettingsBean is sent in one call. The outcome goes to
            // updateUserSettingsResult, not userSettingResult, so observers of the fetched
            // settings are not refreshed by this call.
            val result = launchOnIO { userRepository.updateUserSettings(data) }
            _updateUserSettingsResult.value = handleResult(result)
        }
    }

    private val _updateUserStatusResult =
        MutableLiveData<BaseUiModel<Any>>()
    val updateUserStatusResult: MutableLiveData<BaseUiModel<Any>>
        get() = _updateUserStatusResult

    /**
     * 更新用户状态
     */
    fun updateUserStatus(data: String) {
        launchOnUI {
            _updateUserStatusResult.value = BaseUiModel(isLoading = true)

            // The status string is forwarded as given, with no validation here.
            val result = launchOnIO { userRepository.updateUserStatus(data) }
            _updateUserStatusResult.value = handleResult(result)
        }
    }

    private val _bindInfoResult =
        MutableLiveData<BaseUiModel<BindInfoBean>>()
    val bindInfoResult: MutableLiveData<BaseUiModel<BindInfoBean>>
        get() = _bindInfoResult

    /**
     * 获取绑定信息
     */
    fun getBindInfo() {
        launchOnUI {
            _bindInfoResult.value = BaseUiModel(isLoading = true)

            val result = launchOnIO { userRepository.getBindInfo() }
            _bindInfoResult.value = handleResult(result)
        }
    }

    private val _bindQQResult =
        MutableLiveData<BaseUiModel<Any>>()
    val bindQQResult: MutableLiveData<BaseUiModel<Any>>
        get() = _bindQQResult

    /**
     * 绑定qq
     */
    fun setBindQQ(data: String) {
        launchOnUI {
            _bindQQResult.value = BaseUiModel(isLoading = true)

            // bindQQ, bindWX and deleteBind each take one string and post to separate LiveData,
            // and none of them re-runs getBindInfo, so bindInfoResult keeps its earlier value
            // after a bind or unbind.
            val result = launchOnIO { userRepository.bindQQ(data) }
            _bindQQResult.value = handleResult(result)
        }
    }


    private val _bindWXResult =
        MutableLiveData<BaseUiModel<Any>>()
    val bindWXResult: MutableLiveData<BaseUiModel<Any>>
        get() = _bindWXResult

    /**
     * 绑定微信
     */
    fun setBindWX(data: String) {
        launchOnUI {
            _bindWXResult.value = BaseUiModel(isLoading = true)

            val result = launchOnIO { userRepository.bindWX(data) }
            _bindWXResult.value = handleResult(result)
        }
    }

    private val _deleteBindResult =
        MutableLiveData<BaseUiModel<Any>>()
    val deleteBindResult: MutableLiveData<BaseUiModel<Any>>
        get() = _deleteBindResult

    /**
     * 删除绑定
     */
    fun setDeleteBindResult(data: String) {
        launchOnUI {
            _deleteBindResult.value = BaseUiModel(isLoading = true)

            val result = launchOnIO { userRepository.deleteBind(data) }
            _deleteBindResult.value = handleResult(result)
        }
    }

    private val _feedbackResult = MutableLiveData<BaseUiModel<Any>>()
    val feedbackResult: MutableLiveData<BaseUiModel<Any>>
        get() = _feedbackResult

    /**
     * 意见反馈
     */
    fun feedback(content: String, contact: String?, type: Int) {
        launchOnUI {
            _feedbackResult.value = BaseUiModel(isLoading = true)

            // The contact value may be null and is forwarded unchanged alongside content and type.
            val result = launchOnIO {
                userRepository.feedback(content, contact, type)
            }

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
            _updateCheckResult.value = BaseUiModel(isLoading = true)

            // The handled UpdateBean is only posted here. What to do with it is left to whatever
            // observes updateCheckResult.
            val result = launchOnIO { userRepository.checkUpdate() }
            _updateCheckResult.value = handleResult(result)
        }
    }
}
