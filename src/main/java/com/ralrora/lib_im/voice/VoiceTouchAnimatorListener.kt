/*
 * On each snap-animation frame, copies the animated value into the touch listener's layout params
 * x and asks the WindowManager to relayout the view, ignoring any exception thrown.
 */
package com.ralrora.lib_im.voice

import android.animation.ValueAnimator

internal class VoiceTouchAnimatorListener(
    private val touchListener: VoiceTouchListener,
    private val animator: ValueAnimator
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        try {
            touchListener.mLayoutParams.x = this.animator.animatedValue as Int
            touchListener.mWindowManager.updateViewLayout(
                touchListener.mView,
                touchListener.service.layoutParams
            )
        } catch (ignored: Exception) {
        }
    }
}
