/*
 * Runs closeAnimation on the activity of the given HideKeyboardClickListener.
 */
package com.ralrora.lib_im

internal class CloseAnimationRunnable(private val listener: HideKeyboardClickListener) : Runnable {

  override fun run() {
    listener.activity.closeAnimation()
  }

}
