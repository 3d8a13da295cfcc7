/*
 * Singleton that builds UserService lazily on first access against ConstantUtils.SERVER_BASE_URL
 * and adds nothing to the OkHttp builder.
 */
package com.ralrora.lib_model.user.http

import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.base.BaseRetrofitClient
import okhttp3.OkHttpClient

object UserRequest: BaseRetrofitClient() {

    val service: UserService by lazy { getService(UserService::class.java, ConstantUtils.SERVER_BASE_URL) }

    override fun handleBuilder(builder: OkHttpClient.Builder) {

    }

}
