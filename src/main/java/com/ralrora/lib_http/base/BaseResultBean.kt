/*
 * Holds only the status code and optional message of a response body.
 */
package com.ralrora.lib_http.base

data class BaseResultBean(val code: Int, val message: String?)
