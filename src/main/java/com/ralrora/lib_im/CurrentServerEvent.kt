package com.ralrora.lib_im

/**
 *    desc   :当前服务器变化事件
 */
data class CurrentServerEvent(val isEntry: Boolean, val serverId: String?,val channel_type: String?,val isJoin:Boolean?)
