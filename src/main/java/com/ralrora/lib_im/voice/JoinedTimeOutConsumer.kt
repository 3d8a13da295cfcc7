/*
 * Calls the service's timeOut on each value, unless its mJoinedTimer is already null.
 */
package com.ralrora.lib_im.voice

import io.reactivex.functions.Consumer

internal class JoinedTimeOutConsumer<T : Int>(
    private val service: VoiceService
): Consumer<T> {
    override fun accept(t: T) {
        if (service.mJoinedTimer == null)
            return

        service.timeOut()

    }

}
