package com.ralrora.lib_app.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ralrora.lib_app.R
import com.ralrora.lib_base.ext.sp2px

/**
 * Vertical index bar (A-Z and the like): the entries are drawn in equal rows, and a touch reports
 * the row under the finger to the OnSideBarTouchListener.
 */
class SideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The entries in display order; null until setData.
     */
    var list: List<String>? = null
        private set

    /**
     * Row under the finger while touching, -1 otherwise. It is updated after the listener ran, so
     * the listener still sees the previous row here.
     */
    var selectPosition = -1
        private set

    private var mOnSideBarTouchListener: OnSideBarTouchListener? = null

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 11f.sp2px(context)
    }

    fun setData(data: List<String>) {
        list = data
        selectPosition = -1
        invalidate()
    }

    fun setOnSideBarTouchListener(listener: OnSideBarTouchListener?) {
        mOnSideBarTouchListener = listener
    }

    /**
     * Entry at position, or null outside the list.
     */
    fun getIndexValue(position: Int): String? {
        return list?.getOrNull(position)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val data = list ?: return
        if (data.isEmpty()) return
        val rowHeight = (height - paddingTop - paddingBottom).toFloat() / data.size
        val x = width / 2f
        val metrics = mPaint.fontMetrics
        data.forEachIndexed { index, value ->
            mPaint.color = resources.getColor(
                if (index == selectPosition) R.color.theme_blue else R.color.text_tip_color
            )
            // Baseline centred in the row.
            val y = paddingTop + rowHeight * index + rowHeight / 2 - (metrics.ascent + metrics.descent) / 2
            canvas.drawText(value, x, y, mPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val data = list
        if (data.isNullOrEmpty()) return false
        val rowHeight = (height - paddingTop - paddingBottom).toFloat() / data.size
        val position = ((event.y - paddingTop) / rowHeight).toInt().coerceIn(0, data.size - 1)
        mOnSideBarTouchListener?.onSideBarTouch(this, event, position)
        selectPosition = when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> -1
            else -> position
        }
        invalidate()
        return true
    }

    interface OnSideBarTouchListener {
        /**
         * @param touchPosition the entry row under the finger, clamped to the list
         */
        fun onSideBarTouch(v: View, event: MotionEvent, touchPosition: Int)
    }
}
