/*
 * Formats each timer tick for the voice callback and shows the formatted time under the floating
 * button's label, ignoring ticks once mTimer is null.
 */
package com.ralrora.lib_im.voice

import io.reactivex.functions.Consumer

internal class UserJoinedTimerConsumer<T : Long>(
    private val service: VoiceService
): Consumer<T> {
    override fun accept(t: T) {
        if (service.mTimer == null)
            return

        val timerContent = service.getFormatTimes(t)
        service.mIVoiceService?.handleTimer(timerContent)
        service.mWindowButton?.text = "语音中\n${timerContent}"
    }
}
