/*
 * Wraps login requests as suspend calls: each method builds a call on UserRequest.service, or on
 * WxRequest.service for the access token, and hands it to a BaseRepository helper, returning that
 * helper's result unchanged. The class keeps no state between calls.
 */
package com.ralrora.lib_model.user.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.user.http.UserRequest
import com.ralrora.lib_model.user.http.WxRequest
import com.ralrora.lib_model.user.model.bean.AccessTokenBean

class LoginRepository : BaseRepository() {
    /**
     * Uses the same verify-code endpoint as sendCodeBindPhone; only the fixed scene string
     * differs.
     */
    suspend fun sendCode(phone: String) = executeResponseNews(
        UserRequest.service.getVerifyCodeAsync(phone, "login-dynamic-code")
    )

    suspend fun sendCodeBindPhone(phone: String) =
        executeResponseNews(
            UserRequest.service.getVerifyCodeAsync(phone, "bind-phone")
        )

    suspend fun login(phone: String, mVerifyCode: String) =
        executeResponseNews(
            UserRequest.service.loginAsync(phone, mVerifyCode)
        )


    suspend fun qqLogin(code: String) =
        executeResponseNews(
            UserRequest.service.qqLoginAsync(code)
        )

    suspend fun wechatLogin(code: String) =
        executeResponseNews(
            UserRequest.service.wechatLoginAsync(code)
        )

    /**
     * Uses executeResponse with an explicit result type, unlike the executeResponseNews calls
     * above.
     */
    suspend fun updatePhone(phone: String, code: String): Result<BaseResultBean> {
        return executeResponse<BaseResultBean>(UserRequest.service.updatePhone(phone, code))
    }

    /**
     * This is the one method routed to WxRequest; appid, secret and code go to the request as
     * given.
     */
    suspend fun wechatGetAccessToken(
        appid: String,
        secret: String,
        code: String
    ): Result<AccessTokenBean> {
        return executeResponse<AccessTokenBean>(
            WxRequest.service.getAccessToken(appid, secret, code)
        )
    }


}
