package com.ralrora.lib_app.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Thin page-load bar of the web screens. show() starts it and lets it creep towards 95% while
 * the page loads, setProgress sets a real value, hide() completes it and takes it away.
 */
class WebProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mStartColor = Color.parseColor("#598CE9")
    private var mEndColor = Color.parseColor("#598CE9")

    /** 0..100 */
    private var mProgress = 0f

    private var mAnimator: ValueAnimator? = null

    /**
     * Colours as "#AARRGGBB" or "#RRGGBB": the bar runs from startColor at its left end to
     * endColor at its tip.
     */
    fun setColor(startColor: String, endColor: String) {
        mStartColor = Color.parseColor(startColor)
        mEndColor = Color.parseColor(endColor)
        invalidate()
    }

    fun show() {
        visibility = VISIBLE
        mProgress = 0f
        animateTo(95f, 8000L)
    }

    fun setProgress(progress: Int) {
        mAnimator?.cancel()
        mProgress = progress.coerceIn(0, 100).toFloat()
        invalidate()
    }

    fun hide() {
        animateTo(100f, 200L) {
            visibility = GONE
        }
    }

    private fun animateTo(target: Float, duration: Long, end: (() -> Unit)? = null) {
        mAnimator?.cancel()
        mAnimator = ValueAnimator.ofFloat(mProgress, target).apply {
            this.duration = duration
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                mProgress = it.animatedValue as Float
                invalidate()
            }
            if (end != null) {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        end()
                    }
                })
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val right = width * mProgress / 100f
        if (right <= 0f) return
        mPaint.shader = LinearGradient(0f, 0f, right, 0f, mStartColor, mEndColor, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, right, height.toFloat(), mPaint)
    }

    override fun onDetachedFromWindow() {
        mAnimator?.cancel()
        super.onDetachedFromWindow()
    }
}
