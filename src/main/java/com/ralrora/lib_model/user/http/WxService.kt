/*
 * Declares one Retrofit GET that exchanges a WeChat authorization code, with the app id and
 * secret, for the token reply as raw JSON in a Deferred.
 */
package com.ralrora.lib_model.user.http

import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * WeChat's OAuth endpoint, called through WxRequest.
 */
interface WxService {
    /**
     * grant_type has a default, so callers pass only appid, secret and code.
     */
    @GET("sns/oauth2/access_token")
    fun getAccessToken(
        @Query("appid") appid: String,
        @Query("secret") secret: String,
        @Query("code") code: String,
        @Query("grant_type") grantType: String = "authorization_code"
    ): Deferred<JsonObject>
}
