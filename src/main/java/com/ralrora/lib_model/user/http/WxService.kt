package com.ralrora.lib_model.user.http

import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * WeChat open platform calls, bound to WxRequest.BASE_URL.
 */
interface WxService {

    /**
     * Trades the code from the WeChat sign-in for an access token.
     */
    @GET("sns/oauth2/access_token?grant_type=authorization_code")
    fun getAccessToken(
        @Query("appid") appid: String,
        @Query("secret") secret: String,
        @Query("code") code: String
    ): Deferred<JsonObject>
}
