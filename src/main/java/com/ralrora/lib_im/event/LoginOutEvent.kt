package com.ralrora.lib_im.event

/**
 * 描述: 退出登陆事件
 */
class LoginOutEvent
