/*
 * Adds a shared set of headers to every outgoing OkHttp request. intercept refreshes the given map
 * with stored values from the "user" MMKV store and fixed client values, then copies every entry
 * onto a rebuilt request.
 */
package com.ralrora.lib_http.interptor

import com.ralrora.lib_base.util.ConstantUtils
import com.tencent.mmkv.MMKV
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.HashMap

class OkhttpHeaderInterptor constructor(mParentMap: HashMap<String, String>) : Interceptor {

    /**
     * Held by reference and mutated on each call, so entries persist between requests and the
     * caller sees the changes.
     */
    private val mParentMap: HashMap<String, String>

    init {
        this.mParentMap = mParentMap
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        val url: String = oldRequest.url().toString()
        val token = MMKV.mmkvWithID("user").decodeString("API_TOKEN", "")
        if (!token.isNullOrEmpty()) {
            // A cleared token removes the previous Auth-Token from the map.
            mParentMap["Auth-Token"] = token
        } else {
            mParentMap.remove("Auth-Token")
        }
        mParentMap["login_type"] = "2"
        mParentMap["Origin"] = ConstantUtils.OKHTTP_BASE_URL
        mParentMap["Device-Type"] = "android"
        mParentMap["APP-VERSION"] = "1.0.4"
        // Device-ID is only ever set here, never removed, so an earlier value stays once the
        // stored id becomes empty.
        var registrationId = MMKV.mmkvWithID("user").decodeString("registration_id")
        if(!registrationId.isNullOrEmpty()){
            mParentMap["Device-ID"] = registrationId
        }

        if (!mParentMap.isEmpty()) {
            val builder: Request.Builder = oldRequest.newBuilder()
            for (key in mParentMap.keys) {
                // addHeader appends, so a same-named header already on the request is kept
                // alongside this one.
                builder.addHeader(key, mParentMap[key])
            }
            val newRequest: Request = builder.url(url).build()
            return chain.proceed(newRequest)
        }

        val response = chain.proceed(oldRequest)
        return response
    }

}
