/*
 * Reads the logged-in user bean from UserSpUtils each time it is invoked; nothing is cached here.
 */
package com.ralrora.lib_im.dialog

import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_model.common.bean.user.LoginUserBean

internal class FriendInfoNewDialogUserBeanProvider :Function0<LoginUserBean> {
    override fun invoke(): LoginUserBean {
        return UserSpUtils.getLoginUserBean()
    }

    
}
