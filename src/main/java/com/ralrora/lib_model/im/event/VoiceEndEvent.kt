package com.ralrora.lib_model.im.event

/**
 * 录制结束到上传文件的这段等待事件，需要添加一个正在发布的loading
 */
class VoiceEndEvent
