/*
 * Singleton Retrofit client that creates DynamicService against ConstantUtils.SERVER_BASE_URL on
 * first use and reuses it afterwards. handleBuilder leaves the OkHttp builder unchanged.
 */
package com.ralrora.lib_model.dynamic.http

import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.base.BaseRetrofitClient
import okhttp3.OkHttpClient

object DynamicRequest : BaseRetrofitClient() {
    override fun handleBuilder(builder: OkHttpClient.Builder) {
    }

    /**
     * 获取service（懒加载）
     */
    val service: DynamicService by lazy {
        // by lazy uses synchronized initialization by default, so concurrent first calls create
        // the service only once.
        getService(DynamicService::class.java, ConstantUtils.SERVER_BASE_URL)
    }
}
