/*
 * Drives phone, QQ and WeChat login, verification-code sending, phone-number updates and WeChat
 * access-token fetching for the UI. Each public method first posts a loading BaseUiModel to one
 * LiveData, runs the matching LoginRepository call off the main thread, then posts the outcome to
 * that same LiveData. Successful logins also store the token, secret, telephone and user bean
 * through UserSpUtils before the outcome is posted. The LiveData holders are the only state; calls
 * do not depend on each other, but a later call overwrites the value an earlier one posted.
 */
package com.ralrora.module_user.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.user.model.bean.AccessTokenBean
import com.ralrora.lib_model.user.model.respository.LoginRepository
import com.ralrora.module_user.model.bean.VerifyCodeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel(val resp: LoginRepository) : BaseAppViewModel() {
    /**
     * Shared by sendVerifyCode and sendCodeBindPhone, so an observer cannot tell which of the two
     * calls produced a given value.
     */
    private val _verifyCode = MediatorLiveData<BaseUiModel<VerifyCodeBean>>()
    private val _login = MediatorLiveData<BaseUiModel<LoginUserBean>>()
    private val _qqLoginResult = MediatorLiveData<BaseUiModel<LoginUserBean>>()
    private val _wechatLoginResult = MediatorLiveData<BaseUiModel<LoginUserBean>>()
    private val _updatePhoneResult = MediatorLiveData<BaseUiModel<BaseResultBean>>()
    private val _accessTokenResult =
        MediatorLiveData<BaseUiModel<AccessTokenBean>>()


    val verifyCode: LiveData<BaseUiModel<VerifyCodeBean>> get() = _verifyCode
    val login: LiveData<BaseUiModel<LoginUserBean>> get() = _login
    /**
     * Unlike verifyCode and login, these four are exposed with their mutable type, so callers can
     * also set values or add sources to them.
     */
    val qqLoginResult: MediatorLiveData<BaseUiModel<LoginUserBean>> get() = _qqLoginResult
    val wechatLoginResult: MediatorLiveData<BaseUiModel<LoginUserBean>> get() = _wechatLoginResult
    val updatePhoneResult: MediatorLiveData<BaseUiModel<BaseResultBean>> get() = _updatePhoneResult
    val accessTokenResult: MediatorLiveData<BaseUiModel<AccessTokenBean>> get() = _accessTokenResult

    fun sendVerifyCode(phone: String) {
        // The coroutine runs on Main because LiveData.value may only be assigned on the main
        // thread, and only the repository call is moved to IO.
        viewModelScope.launch(Dispatchers.Main) {
            _verifyCode.value = BaseUiModel(true)
            val result = withContext(Dispatchers.IO) {
                resp.sendCode(phone)
            }
            _verifyCode.value = handleResult(result)
        }
    }

    fun sendCodeBindPhone(phone: String) {
        viewModelScope.launch(Dispatchers.Main) {
            _verifyCode.value = BaseUiModel(true)
            val result = withContext(Dispatchers.IO) {
                resp.sendCodeBindPhone(phone)
            }
            _verifyCode.value = handleResult(result)
        }
    }

    fun login(phone: String, mVerifyCode: String) {
        viewModelScope.launch(Dispatchers.Main) {
            // The isEmpty check on the code is covered by the length check. For example, a
            // 5-character code returns here before any loading value is posted, so observers see
            // no change at all.
            if (phone.isEmpty() || mVerifyCode.isEmpty() || mVerifyCode.length < 6) {
                return@launch
            }
            _login.value = BaseUiModel(true)
            val result = withContext(Dispatchers.IO) {
                resp.login(phone, mVerifyCode)
            }
            // Credentials are written before _login is updated, so the storage calls have been
            // made by the time observers receive the success value.
            if (result is Result.Success) {
                UserSpUtils.putString("API_TOKEN", result.data.api_token)
                UserSpUtils.putString("API_SECRET", result.data.api_secret)
                // A null telephone skips this write, leaving any telephone value stored earlier
                // under that key in place.
                result.data.telephone?.let {
                    UserSpUtils.putString("telephone", it)
                }
                UserSpUtils.putLoginUserBean(result.data)
            }
            _login.value = handleResult(result)
        }
    }

    fun qqLogin(code: String) {
        launchOnUI {
            _qqLoginResult.value = BaseUiModel(true)
            // launchOnIO hands back the block, which is then run in this scope
            val result = launchOnIO {
                resp.qqLogin(code)
            }.invoke(this)
            // Errors are posted with the Error's toString() as the message instead of going
            // through handleResult.
            if (result is Result.Error) {
                _qqLoginResult.value = BaseUiModel(false, result.toString())
            } else if (result is Result.Success) {
                UserSpUtils.putString("API_TOKEN", result.data.api_token)
                UserSpUtils.putString("API_SECRET", result.data.api_secret)
                result.data.telephone?.let {
                    UserSpUtils.putString("telephone", it)
                }
                UserSpUtils.putLoginUserBean(result.data)
                // Success is posted only after the token, secret, telephone and user bean have
                // been stored.
                _qqLoginResult.value = BaseUiModel(showSuccess = result.data)
            }
        }
    }

    fun wechatLogin(code: String) {
        launchOnUI {
            _qqLoginResult.value = BaseUiModel(true)
            val result = launchOnIO {
                resp.wechatLogin(code)
            }.invoke(this)
            if (result is Result.Error) {
                _qqLoginResult.value = BaseUiModel(false, result.toString())
            } else if (result is Result.Success) {
                UserSpUtils.putString("API_TOKEN", result.data.api_token)
                UserSpUtils.putString("API_SECRET", result.data.api_secret)
                result.data.telephone?.let {
                    UserSpUtils.putString("telephone", it)
                }
                UserSpUtils.putLoginUserBean(result.data)
                _qqLoginResult.value = BaseUiModel(showSuccess = result.data)
            }
        }
    }

    fun setUpdatePhone(phone: String, code: String) {
        launchOnUI {
            _updatePhoneResult.value = BaseUiModel(true)
            val result = launchOnIO {
                resp.updatePhone(phone, code)
            }.invoke(this)
            // Uses the same loading-then-handleResult pattern as sendVerifyCode, but through the
            // launchOnUI and launchOnIO helpers.
            _updatePhoneResult.value = handleResult(result)
        }
    }

    fun getAccessToken(appid: String, secret: String, code: String) {
        launchOnUI {
            _accessTokenResult.value = BaseUiModel(true)
            val result = launchOnIO {
                resp.wechatGetAccessToken(appid, secret, code)
            }.invoke(this)
            // No token is stored here; the fetched AccessTokenBean is only posted for observers.
            _accessTokenResult.value = handleResult(result)
        }

    }
}
