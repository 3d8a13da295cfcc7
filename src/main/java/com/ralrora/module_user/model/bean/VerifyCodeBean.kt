/*
 * Plain data holder for a verification code with its refresh time, status codes and message.
 */
package com.ralrora.module_user.model.bean

data class VerifyCodeBean (val refresh_time: Int, val verify_code:String, val code: Int,val err: Int, val msg: String)
