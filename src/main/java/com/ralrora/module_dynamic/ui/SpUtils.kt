/*
 * Lazily created single instance. getIsLogin reads both stored values again on every call and is
 * true only when telephone and API_TOKEN are both non-empty.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.lib_app.mmkv.UserSpUtils

/**
 * 登录状态，读自 "user" 存储：有手机号且有 API_TOKEN 才算已登录（与启动页的判断相同）
 */
class SpUtils private constructor() {

    fun getIsLogin(): Boolean {
        return !UserSpUtils.getString("telephone").isNullOrEmpty() &&
                !UserSpUtils.getString("API_TOKEN").isNullOrEmpty()
    }

    companion object {
        val instance: SpUtils by lazy { SpUtils() }
    }
}
