/*
 * Persists user data with MMKV in the store with ID "user": plain strings and ints, the logged-in
 * user and user settings as Gson JSON, and per-server first-open flags. putLoginUserBean writes
 * the login data and loginOut removes it. clearAll wipes the "user" store and three other stores
 * by ID.
 */
package com.ralrora.lib_app.mmkv

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import com.tencent.mmkv.MMKV

object UserSpUtils {
    /**
     * Opened once, when the object is first used; every accessor below except clearAll goes
     * through this "user" instance.
     */
    private val mmkv =  MMKV.mmkvWithID("user")

    /**
     * 清空所有sp缓存
     */
    fun clearAll() {
        // Clears whole stores, not just keys this object wrote, so data other code keeps under the
        // friend, community and home_search IDs is lost too.
        MMKV.mmkvWithID("user").clearAll()
        MMKV.mmkvWithID("friend").clearAll()
        MMKV.mmkvWithID("community").clearAll()
        MMKV.mmkvWithID("home_search").clearAll()
    }

    fun putString(key: String, string: String) {
        mmkv.encode(key, string)
    }

    fun getString(key: String): String? {
        return mmkv.decodeString(key)
    }

    fun putInt(key: String, value: Int) {
        mmkv.encode(key, value)
    }

    fun getInt(key: String): Int {
        // A missing key reads as 0, so a stored 0 can't be told apart from an unset key.
        return mmkv.decodeInt(key)
    }

    fun putLoginUserBean(userBean: LoginUserBean) {
        val string = GsonUtils.toJson(userBean)
        mmkv.putString("userbean", string)
        // Reads the bean back through getLoginUserBean and logs it at error level.
        LogUtils.e(getLoginUserBean().toString())
    }

    fun getLoginUserBean(): LoginUserBean {
        return GsonUtils.fromJson(mmkv.getString("userbean", ""), LoginUserBean::class.java)
    }

    fun getLoginUserBeanNull(): LoginUserBean? {
        // Reads the same key as getLoginUserBean, but the nullable return type lets callers test
        // for a missing login before using it.
        return GsonUtils.fromJson(mmkv.getString("userbean", ""), LoginUserBean::class.java)
    }

    fun loginOut() {
        // Only these three keys go; first_open_app flags and user_settings survive a logout.
        mmkv.removeValueForKey("userbean")
        mmkv.removeValueForKey("API_TOKEN")
        mmkv.removeValueForKey("API_SECRET")
        LogUtils.e("清除缓存")
    }

    /**
     * 是否是第一次打开app
     */
    fun getFirstOpenApp(serverId: String): Boolean {
        // The key is the prefix plus serverId, so "42" gives first_open_app42; an unset key reads
        // true until saveFirstOpenApp stores false.
        return mmkv.decodeBool("first_open_app" + serverId, true)
    }

    /**
     * 是否是第一次打开app
     */
    fun saveFirstOpenApp(serverId: String) {
        mmkv.encode("first_open_app" + serverId, false)
    }

    /**
     * 保存用户设置
     */
    fun saveUserSettings(it: UserSettingsBean){
        mmkv.removeValueForKey("user_settings")
        val string = GsonUtils.toJson(it)
        mmkv.putString("user_settings", string)
    }
    fun getLoginUserSettingsBean(): UserSettingsBean? {
        return GsonUtils.fromJson(mmkv.getString("user_settings", ""), UserSettingsBean::class.java)
    }
}
