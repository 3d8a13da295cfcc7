/*
 * Singleton Retrofit client that builds VoiceService against ConstantUtils.SERVER_BASE_URL on
 * first access of service, and leaves the OkHttp builder unchanged.
 */
package com.ralrora.lib_model.voice.http

import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.base.BaseRetrofitClient
import okhttp3.OkHttpClient

object VoiceRequest : BaseRetrofitClient() {
    val service: VoiceService by lazy {
        getService(VoiceService::class.java, ConstantUtils.SERVER_BASE_URL)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {
    }

}
