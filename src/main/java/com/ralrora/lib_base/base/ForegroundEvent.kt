package com.ralrora.lib_base.base

//前后台切换事件
data class ForegroundEvent(val boolean:Boolean)
