/*
 * A function object that reads the stored login user from UserSpUtils on every call.
 */
package com.ralrora.lib_im

import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_model.common.bean.user.LoginUserBean

object UserBeanInitializer :(()-> LoginUserBean){
    override fun invoke(): LoginUserBean = UserSpUtils.getLoginUserBean()
}
