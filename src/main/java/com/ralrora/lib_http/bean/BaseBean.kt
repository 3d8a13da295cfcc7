/*
 * Generic envelope pairing a numeric code and numeric message with non-null data.
 */
package com.ralrora.lib_http.bean

data class BaseBean<T : Any>(val code: Int, val message: Int, val data: T)
