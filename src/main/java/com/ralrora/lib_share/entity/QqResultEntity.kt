/*
 * Holds a QQ result as six non-null strings, including access_token and openid.
 */
package com.ralrora.lib_share.entity

data class QqResultEntity(
    val access_token: String,
    val msg: String,
    val openid: String,
    val pay_token: String,
    val pf: String,
    val pfkey: String
)
