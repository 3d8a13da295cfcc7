/*
 * Formats each received timer tick for the voice callback and sets a fixed label on the floating
 * button, ignoring ticks once mTimer is null.
 */
package com.ralrora.lib_im.voice

import io.reactivex.functions.Consumer

internal class SecondJoinTimerConsumer<T : Long>(
    private val service: VoiceService
): Consumer<T> {
    override fun accept(t: T) {
        if (service.mTimer == null)
            return

        val timerContent = service.getFormatTimes(t)
        service.mIVoiceService?.handleTimer(timerContent)
        service.mWindowButton?.text = "语音中"
    }

}
