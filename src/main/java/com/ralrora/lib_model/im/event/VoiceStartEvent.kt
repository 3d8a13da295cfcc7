package com.ralrora.lib_model.im.event

/**
 * 开始录制语音事件，需要停止所有的播放器及正在播放的语音
 */
class VoiceStartEvent
