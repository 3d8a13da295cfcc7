/*
 * Animates a divider's horizontal scale over 500 ms: one call shows the view and grows it from
 * zero width, the other shrinks it to zero and then hides it.
 */
package com.ralrora.module_community.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

object AnimationUtils {
    /**
     * 分割线横向展开动画
     */
    fun dividerStartAnimation(view: View) {
        // The view is made visible first so the growth from scaleX 0 can be seen.
        view.visibility = View.VISIBLE
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        animatorX.duration = 500
        animatorX.start()
    }

    /**
     * 分割线横向收起动画，结束后隐藏
     */
    fun dividerEndAnimation(view: View) {
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
        animatorX.duration = 500
        animatorX.start()
        // The listener is attached after start(), yet the end callback still arrives once the run
        // finishes, and also after a cancel; INVISIBLE keeps the divider's layout space.
        animatorX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                if (animation != null) {
                    view?.visibility = View.INVISIBLE
                }

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }


        })
    }
}
