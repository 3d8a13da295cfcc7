/*
 * Immutable holder for an access token plus expiry, refresh token, scope and ids.
 */
package com.ralrora.lib_model.user.model.bean

data class AccessTokenBean
(
    val access_token: String,
    val expires_in: Int,
    val openid: String,
    val refresh_token: String,
    val scope: String,
    val unionid: String
)
