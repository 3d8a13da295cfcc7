package com.ralrora.lib_im.event

/**
 * 修改备注，刷新消息列表事件
 */
class ChangeRemarkListEvent
