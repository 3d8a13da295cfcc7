/*
 * A Retrofit API that requests one page of articles and returns the JSON body as an untyped object
 * through a coroutine Deferred.
 */
package com.ralrora.wefun

import com.google.gson.JsonObject

import kotlinx.coroutines.Deferred

import retrofit2.http.GET
import retrofit2.http.Path

interface WanAndroidService {
    @GET("/article/list/{page}/json")
    fun getHomeArticles(@Path("page") page: Int): Deferred<JsonObject>


    companion object {
        const val BASE_URL = "https://www.wanandroid.com"
    }

}
