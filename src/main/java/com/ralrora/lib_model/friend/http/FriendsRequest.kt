/*
 * Singleton that builds the FriendsService API client against ConstantUtils.SERVER_BASE_URL.
 */
package com.ralrora.lib_model.friend.http

import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.base.BaseRetrofitClient
import com.ralrora.module_friends.http.FriendsService
import okhttp3.OkHttpClient

object FriendsRequest : BaseRetrofitClient() {

    /**
     * lazy runs getService on first access, then reuses that instance.
     */
    val service by lazy { getService(FriendsService::class.java, ConstantUtils.SERVER_BASE_URL) }

    /**
     * Left empty, so no extra OkHttp settings are added here.
     */
    override fun handleBuilder(builder: OkHttpClient.Builder) {

    }
}
