/*
 * Hides the service's floating window whenever this Runnable is run.
 */
package com.ralrora.lib_im.voice

internal class HideFloatingWindowRunnable (private val service: VoiceService) : Runnable {
    override fun run() {
        service.hideFloatingWindow()
    }
}
