package com.ralrora.lib_im

/**
 *    desc   : 创建话题，传递回去用作刷新列表
 */
data class CreateChannelEvent(val serviceId: String, val type: Int,val _id:String)
