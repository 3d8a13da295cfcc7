package com.ralrora.lib_im.voice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * IO网络请求
 * */
suspend fun <T> VoiceService.launchOnIO(block: suspend CoroutineScope.() -> T) =
    withContext(Dispatchers.IO) { block }
