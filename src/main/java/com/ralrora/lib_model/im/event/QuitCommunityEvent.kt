package com.ralrora.lib_model.im.event

//退出社群回调事件
data class QuitCommunityEvent(val code: String, val serverId: String?)
