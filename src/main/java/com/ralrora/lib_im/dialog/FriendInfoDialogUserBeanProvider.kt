package com.ralrora.lib_im.dialog

import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_model.common.bean.user.LoginUserBean

/**
 * Returns the logged-in user's bean, read through UserSpUtils each time it is invoked.
 */
object FriendInfoDialogUserBeanProvider : Function0<LoginUserBean> {
    override operator fun invoke(): LoginUserBean = UserSpUtils.getLoginUserBean()
}
