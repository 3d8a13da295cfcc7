/*
 * Builds a standalone Retrofit client for the WeChat API host, separate from the app's own server
 * client. Requests get BASIC logging, a connect timeout and a header interceptor. Responses are
 * parsed with Gson and exposed as Deferred through the coroutine call adapter.
 */
package com.ralrora.lib_model.user.http

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.ralrora.lib_http.interptor.OkhttpHeaderInterptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object WxRequest {
    val BASE_URL = "https://api.weixin.qq.com/"
    /**
     * In seconds; only the connect timeout uses it.
     */
    private const val TIME_OUT = 60

    val service: WxService by lazy {
        getService(WxService::class.java, BASE_URL)
    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient
                .Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        builder.addInterceptor(loggingInterceptor).connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        val header=HashMap<String, String>()
        builder.addInterceptor(OkhttpHeaderInterptor(header))
        return builder.build()
    }

    /**
     * Builds a fresh OkHttpClient and Retrofit on every call; service runs this once and keeps the
     * result.
     */
    fun <S> getService(serviceClass: Class<S>, baseUrl: String): S {
        val retrofit = Retrofit.Builder()
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .baseUrl(BASE_URL)
                .build()
        return retrofit.create(serviceClass)
    }
}
