/*
 * Builds Retrofit service proxies over an OkHttp client that subclasses can adjust. Each
 * getService call creates a new client and Retrofit instance, wired with the custom Gson
 * converter, the coroutine call adapter and the given base URL. The client gets a disk cache,
 * logging, a connect timeout, the subclass hook, then a header interceptor and Stetho.
 */
package com.ralrora.lib_http.base

import android.os.Environment
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_http.interptor.OkhttpHeaderInterptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

abstract class BaseRetrofitClient {
    companion object {
        /**
         * Connect timeout in seconds; the read and write timeouts are left at the OkHttp defaults.
         */
        private const val TIME_OUT = 5
    }

    private fun getClient(): OkHttpClient {
        val httpBuilder = OkHttpClient.Builder()
        val logging = HttpLoggingInterceptor()
        val httpCacheDirectory = File(System.getProperty("java.io.tmpdir"), "HttpCache")
        // 100 * 1024 * 1024 bytes, giving a 100 MiB cache in the system temp directory.
        val cache = Cache(httpCacheDirectory, 100 * 1024 * 1024)
        httpBuilder.cache(cache)

        //log
        if (ConstantUtils.DEBUG) {
            logging.level = HttpLoggingInterceptor.Level.BODY
        } else {
            logging.level = HttpLoggingInterceptor.Level.NONE
        }

        httpBuilder.addInterceptor(logging)
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        // The hook runs after logging and the timeout are set, so any interceptors it adds run
        // after logging and before the header interceptor.
        handleBuilder(httpBuilder)

        val map: HashMap<String, String> = HashMap()
        httpBuilder.addInterceptor(OkhttpHeaderInterptor(map)).addNetworkInterceptor(
            StethoInterceptor()
        )
        return httpBuilder.build()
    }

    fun <S> getService(serviceClass: Class<S>, baseUrl: String): S {
        return Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(CustomGsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .baseUrl(baseUrl)
            .build()
            .create(serviceClass)
    }

    protected abstract fun handleBuilder(builder: OkHttpClient.Builder)
}
