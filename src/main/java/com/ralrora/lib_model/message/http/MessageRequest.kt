/*
 * Singleton that builds the MessageService proxy on the first access to service, bound to the
 * server base URL, and reuses it afterwards.
 */
package com.ralrora.lib_model.message.http

import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.base.BaseRetrofitClient
import okhttp3.OkHttpClient

object MessageRequest : BaseRetrofitClient() {

    /**
     * Leaves the OkHttp builder unchanged.
     */
    override fun handleBuilder(builder: OkHttpClient.Builder) {
    }

    val service: MessageService by lazy { getService(MessageService::class.java, ConstantUtils.SERVER_BASE_URL) }

}
