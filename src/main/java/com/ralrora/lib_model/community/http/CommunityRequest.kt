/*
 * Singleton that exposes one Retrofit proxy of CommunityService aimed at
 * ConstantUtils.SERVER_BASE_URL.
 */
package com.ralrora.lib_model.community.http

import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.base.BaseRetrofitClient
import okhttp3.OkHttpClient

object CommunityRequest : BaseRetrofitClient() {

    /**
     * Lazy, so the proxy is built on first use and then reused.
     */
    val service: CommunityService by lazy {
        getService(
            CommunityService::class.java,
            ConstantUtils.SERVER_BASE_URL
        )
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
    }
}
