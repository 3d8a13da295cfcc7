/*
 * Response shape holding only a status code and an optional message.
 */
package com.ralrora.lib_http.bean

data class WeFunGsonResponse(val code: Int, val message: String?)
