package com.ralrora.lib_app.view.dynamic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

import com.ralrora.lib_app.R

class ImageSeekBar : AppCompatSeekBar{

    private var mWith:Int = 0
    private var mHeight:Int = 0
    private var mThumbRect: RectF? = null
    private var mThumbX = 0
    private var mThumbHeight = 0
    private var mThumbWidth = 0
    private lateinit var mThumbPaint: Paint
    /**
     * Read through the deprecated theme-less getColor, so the color comes straight from resources.
     */
    private var mThumbColor = resources.getColor(R.color.white)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initThumb()
    }

    private fun initThumb(){
        mThumbPaint = Paint()
        // Anti-aliasing is off, so thumb edges draw as hard pixels.
        mThumbPaint.isAntiAlias=false
        mThumbPaint.color=mThumbColor
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call runs first, and then its result is reported again, because setMeasuredDimension
        // must be called in onMeasure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode=MeasureSpec.getMode(widthMeasureSpec)
        val heightMode=MeasureSpec.getMode(heightMeasureSpec)

        // Reports the size measured by the super call. The mode values above are not used.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
