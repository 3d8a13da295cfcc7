/*
 * Click handler that hides the keyboard, then runs the activity's close animation 100 ms later
 * through CloseAnimationRunnable.
 */
package com.ralrora.lib_im

import android.os.Handler
import android.view.View
import com.ralrora.lib_base.ext.hideKeyboard

internal class HideKeyboardClickListener(val activity: VoiceGroupChatActivity) :
  (View) -> Unit {
  override fun invoke(it: View) {
    activity.hideKeyboard()
    Handler().postDelayed(CloseAnimationRunnable(this), 100)
  }
}
