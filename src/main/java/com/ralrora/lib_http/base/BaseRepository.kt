/*
 * Turns a deferred network call into a Result of Success, Expired or Error. executeResponse reads
 * a raw JSON object twice: once into the caller's type and once into BaseResultBean to get the
 * code and message. executeResponseNews reads the code and data from a WeFunResponse that is
 * already typed. Both methods map an HTTP 401 or a body code of 401 to Expired, and I/O failures
 * to a generic network-error message.
 */
package com.ralrora.lib_http.base

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralrora.lib_http.bean.WeFunResponse
import com.ralrora.lib_http.result.Result
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import retrofit2.HttpException
import java.io.IOException

open class BaseRepository {
    /**
     * Runs the given call and returns its response unchanged; no error mapping happens here.
     */
    suspend fun <T> apiCall(call: suspend () -> WeFunResponse<T>): WeFunResponse<T> {
        return call()
    }

    /**
     * Inline and reified so that T::class.java can be passed to Gson. Exceptions other than
     * HttpException and IOException are thrown again to the caller.
     */
    suspend inline fun <reified T : Any> executeResponse(deferred: Deferred<JsonObject>): Result<T> {
        return try {
            coroutineScope {
                val value = deferred.await()
                val bean = Gson().fromJson(value, T::class.java)
                val beanResult = Gson().fromJson(value, BaseResultBean::class.java)
                when {
                    beanResult.code == 401 -> Result.Expired("登录过期，请重新登录")
                    // A body such as {"code":0,...} becomes Success holding the object already
                    // parsed as T.
                    beanResult.code == 0 -> Result.Success(bean)
                    else -> Result.Error(beanResult.message ?: "网络异常")
                }
            }
        } catch (e: Exception) {
            when (e) {
                is HttpException -> {
                    when (e.code()) {
                        401 -> Result.Expired("登录过期，请重新登录")
                        403 -> Result.Error("")
                        else -> Result.Error("网络异常")
                    }

                }
                is IOException -> Result.Error("网络异常")
                else -> throw e
            }
        }
    }

    suspend fun <T> executeResponseNews(deferred: Deferred<WeFunResponse<T>>): Result<T> {
        try {
            val result = deferred.await()
            return coroutineScope {
                when {
                    result.code == 0 -> Result.Success(result.data as T)
                    result.code == 401 -> Result.Expired("登录过期，请重新登录")
                    // Code 600200 is treated the same as 0 and also returns the data as Success.
                    result.code == 600200 -> {
                        Result.Success(result.data as T)
                    }
                    else -> Result.Error(result.message ?: "网络异常")
                }
            }
        } catch (e: HttpException) {
            LogUtils.e(e.message())
            return when (e.code()) {
                401 -> Result.Expired("登录过期，请重新登录")
                403 -> Result.Error("")
                else -> Result.Error("网络异常")
            }
        } catch (e: IOException) {
            LogUtils.e(e.toString())
            return Result.Error("网络异常")
        } catch (e: Exception) {
            LogUtils.e(e.toString())
            return Result.Error("网络异常")
        }
    }
}
