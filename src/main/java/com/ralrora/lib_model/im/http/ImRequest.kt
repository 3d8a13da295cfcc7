/*
 * Supplies a lazily created ImService for the server base URL, adding nothing to the OkHttp
 * builder.
 */
package com.ralrora.lib_model.im.http

import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.base.BaseRetrofitClient

import okhttp3.OkHttpClient

object ImRequest: BaseRetrofitClient(){
    val service by lazy {
        getService(ImService::class.java, ConstantUtils.SERVER_BASE_URL)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {

    }
}
