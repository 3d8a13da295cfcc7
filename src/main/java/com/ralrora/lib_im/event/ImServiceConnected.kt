package com.ralrora.lib_im.event

/**
 * 描述: im服务已链接事件
 */
class ImServiceConnected
