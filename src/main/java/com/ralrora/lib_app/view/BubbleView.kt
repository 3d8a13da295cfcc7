/*
 * Measures a custom view to a 52:48 width-to-height ratio, with a 52dp default width when the
 * parent gives only an upper bound. Paints, a path and default colors are held for drawing.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.ralrora.lib_base.ext.dip2px

class BubbleView : View {
    private val DEFAULT_TEXT_COLOR: Int = Color.parseColor("#ffffff") //默认文字颜色
    private val DEFAULT_TEXT_SIZE: Int = 20 //默认文字大小
    private val DEFAULT_FOCUS_TEXT_COLOR: Int = Color.WHITE //未关注文字颜色
    private val DEFAULT_FOCUS_BACKGROUND_COLOR: Int = Color.parseColor("#4d8af9") //未关注背景颜色

    private var mTextPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG) //负责文字的画笔
    /**
     * Property initializers run after the View superclass constructor, so context is available
     * here.
     */
    private val DEFAULT_WIDTH_SIZE = 52f.dip2px(context)//默认宽度

    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG) //填充
    private var mPath = Path() //路径

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    /**
     * The shorter constructors delegate here. The init calls run after every property initializer.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs()
        initPaint()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = DEFAULT_WIDTH_SIZE
        }
        // Integer division truncates: a width of 156 gives 144, and a width of 100 gives 92.
        val heightSize: Int = widthSize * 48 / 52
        // Forcing both specs to EXACTLY makes View record these sizes unchanged.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
        )
    }

    private fun initAttrs() {
    }

    private fun initPaint() {
    }
}
