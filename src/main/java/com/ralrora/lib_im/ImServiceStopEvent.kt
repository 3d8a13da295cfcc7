package com.ralrora.lib_im

/**
 *    desc   :is私聊服务器停止
 */
class ImServiceStopEvent
