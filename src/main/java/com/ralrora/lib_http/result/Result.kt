/*
 * Wraps a request outcome as a success carrying data, an error message or an expired-login
 * message, so callers can branch with an exhaustive when.
 */
package com.ralrora.lib_http.result

/**
 * 为了方便处理请求结果，提供一个自定义的密封类
 */
sealed class Result<out T> {

    /**
     * 请求成功返回结果数据
     */
    data class Success<T>(var data: T) : Result<T>()

    /**
     * 请求返回异常
     */
    data class Error(val exception: String) : Result<Nothing>()

    /**
     * 登录失效或过期等
     */
    data class Expired(val exception: String) : Result<Nothing>()

    /**
     * Error and Expired print only their message text.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> exception
            is Expired -> exception
        }
    }
}
