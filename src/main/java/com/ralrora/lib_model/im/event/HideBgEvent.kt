package com.ralrora.lib_model.im.event

//隐藏聊天流背景
class HideBgEvent
