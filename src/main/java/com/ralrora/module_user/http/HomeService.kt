package com.ralrora.module_user.http

/**
 * 主页的网络请求接口
 */
interface HomeService {
    //接口中声明一个伴生对象
    companion object {
        //伴生对象中声明一个常量BASE_URL
        const val BASE_URL = "https://www.wanandroid.com"
    }
}
