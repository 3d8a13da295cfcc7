/*
 * Generic response envelope whose message and payload may both be absent.
 */
package com.ralrora.lib_http.bean

data class WeFunResponse<T>(val code: Int, val message: String?, val data: T?)
