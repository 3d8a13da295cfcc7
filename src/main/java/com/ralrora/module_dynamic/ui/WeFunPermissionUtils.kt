/*
 * Gates for actions on dynamics. Both run block only when a login user is stored and its is_active
 * is not 0. checkPublishDynamicPermission reports a refusal by toast. checkUserPermission shows a
 * HintDialog whose callback does nothing, so either button just closes it.
 */
package com.ralrora.module_dynamic.ui

import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_dynamic.R

/**
 * 动态页面操作前的权限判断，通过时执行 block。
 * 账号须处于可用状态（登录用户的 is_active 不为 0）
 */
object WeFunPermissionUtils {

    private fun isUserActive(): Boolean {
        // With no stored login user, the account counts as inactive.
        val user = UserSpUtils.getLoginUserBeanNull() ?: return false
        return user.is_active != 0
    }

    /**
     * 管理（删除）频道里的动态。能否看到入口已由 helper 的频道权限决定，这里再确认账号可用
     */
    fun checkPublishDynamicPermission(helper: WeFunPermissionHelper, block: () -> Unit) {
        if (isUserActive()) {
            block()
        } else {
            ToastUtils.showShort(R.string.dynamic_no_permission)
        }
    }

    /**
     * 进入社区等需要账号可用的操作；不可用时弹出提示
     */
    fun checkUserPermission(fragmentManager: FragmentManager, block: () -> Unit) {
        if (isUserActive()) {
            block()
        } else {
            HintDialog(
                StringUtils.getString(R.string.dynamic_account_inactive),
                StringUtils.getString(R.string.app_cancel),
                StringUtils.getString(R.string.dynamic_got_it)
            ) { }.show(fragmentManager, "user_permission")
        }
    }
}
