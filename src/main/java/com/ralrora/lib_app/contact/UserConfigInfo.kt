/*
 * String key constants for stored user fields; every value is a distinct plain string, so a new
 * key must not reuse an existing value.
 */
package com.ralrora.lib_app.contact

object UserConfigInfo {

    const val IS_NEW = "IS_NEW" //是否是新用户

    const val IS_ACTIVE = "IS_ACTIVE" //是否是活跃用户
    //vip
    const val VIP_ID = "VIP_ID"

    //token
    const val API_TOKEN = "API_TOKEN"

    //secret
    const val API_SECRET = "API_SECRET"

    //手机号
    const val TELEPHONE = "TELEPHONE"

    //性别
    const val SEX = "SEX"

    //用户对象
    const val User_Bean = "userbean"

    const val NICKNAME = "nickname"

    const val AVATAR = "avatar"
}
