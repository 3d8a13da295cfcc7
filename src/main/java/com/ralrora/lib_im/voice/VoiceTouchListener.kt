/*
 * Drags a floating TextView window with the finger, then on release animates its x to a right or
 * left resting point through VoiceTouchAnimatorListener. Down events and presses of 100 ms or less
 * return false, so the view's own touch handling still runs.
 */
package com.ralrora.lib_im.voice

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.ralrora.lib_base.ext.dip2px

import kotlin.math.abs

class VoiceTouchListener(
    internal val service: VoiceService,
    internal val mLayoutParams: WindowManager.LayoutParams,
    internal val mWindowManager: WindowManager,
    internal val mView: TextView
) : View.OnTouchListener {
    /**
     * Last seen raw touch position, refreshed on every move so that each move applies only the new
     * delta.
     */
    var startX = 0
    var startY = 0
    var startTime: Long = 0
    var isMove = false
    var finalMoveX = 0
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null)
            return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX.toInt()
                startY = event.rawY.toInt()
                startTime = System.currentTimeMillis()
                isMove = false
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                val curX = event.rawX
                val curY = event.rawY
                // Example: the last x is 100 and the finger is now at 130, so the window moves
                // right by 30 and 130 becomes the new start.
                val xPosLen = (curX - startX).toInt()
                val xPosY = (curY - startY).toInt()
                startX = curX.toInt()
                startY = curY.toInt()
                mLayoutParams.x += xPosLen
                mLayoutParams.y += xPosY
                mWindowManager.updateViewLayout(mView, mLayoutParams)
                return true
            }
            MotionEvent.ACTION_UP -> {
                val endTime = System.currentTimeMillis()
                // a press longer than 100 ms counts as a drag and consumes the event
                isMove = (endTime - startTime) > 100

                // snap the window to the nearest side of the screen
                if (mLayoutParams.x + mView.measuredWidth / 2 >= 0) {
                    // With a display width of 1080, dip2px giving 60 and a 200 px button, the
                    // right target is 540 - 60 - 100 = 380, and the left one is -380.
                    finalMoveX =
                        mWindowManager.defaultDisplay.width / 2 - dip2px(20f, service) - service.mWindowButton!!
                            .measuredWidth / 2
                } else {
                    finalMoveX =
                        -(mWindowManager.defaultDisplay.width / 2 - dip2px(
                            20f,
                            service
                        ) - service.mWindowButton!!.measuredWidth / 2)
                }

                // The duration equals the pixel distance in milliseconds, so a window 200 px from
                // its target slides for 200 ms.
                val valueAnimator = ValueAnimator.ofInt(mLayoutParams.x, finalMoveX)
                    .setDuration(abs(mLayoutParams.x - finalMoveX).toLong())

                valueAnimator.addUpdateListener(VoiceTouchAnimatorListener(this, valueAnimator))
                valueAnimator.start()

                return isMove
            }
            else -> {
                return false
            }
        }
    }
}
