/*
 * Gives the stored login user as a no-argument function, for code that receives the user through a
 * factory rather than directly.
 */
package com.ralrora.module_message.ui

import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_model.common.bean.user.LoginUserBean

object MessageDetailUserBeanInitializer : Function0<LoginUserBean> {

    /**
     * Reads the login user from UserSpUtils on every call, so later changes to the stored user are
     * seen.
     */
    override fun invoke() = UserSpUtils.getLoginUserBean()
}
