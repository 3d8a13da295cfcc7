/*
 * Lazily builds the HomeService from getService for BASE_URL on first use of service;
 * handleBuilder leaves the OkHttp builder unchanged.
 */
package com.ralrora.module_user.http

import com.ralrora.lib_http.base.BaseRetrofitClient
import okhttp3.OkHttpClient

/**
 * 主页的网络云服务类
 */
object HomeRequest : BaseRetrofitClient() {

    //声明一个Service类的变量
    val service by lazy {
        //通过getService()方法得到HomeService的动态代理对象
        getService(HomeService::class.java, HomeService.BASE_URL)
    }

    override fun handleBuilder(builder: OkHttpClient.Builder) {

    }

}
