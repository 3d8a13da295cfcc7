/*
 * Draws a section header band with uppercase text above the first item of each group in a
 * RecyclerView; the callback supplies a group id and header text for each adapter position.
 * getItemOffsets reserves topGap pixels above each group's first item. onDrawOver then paints the
 * headers over the items: the top header stays pinned at the top and is pushed up as the next
 * group arrives.
 */
package com.ralrora.lib_app.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_base.ext.sp2px
import java.util.Locale

class PinnedSectionDecoration(
    val context: Context,
    private val callback: DecorationCallback
) : RecyclerView.ItemDecoration() {
    private val paint: Paint
    private val fontMetrics: Paint.FontMetrics
    private val bluePaint: Paint

    private val blueFontMetrics: Paint.FontMetrics

    private val textPaint: TextPaint

    private val textBluePaint: TextPaint

    /**
     * Header height in pixels from the section_height dimension. It is the reserved offset, the
     * band's height and the lowest bottom edge a drawn header can have.
     */
    private val topGap: Int
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        val groupId = callback.getGroupId(pos)
        // Negative group ids mark items with no section; these keep the zero offset that super
        // sets.
        if (groupId < 0) return
        // Only a group's first item reserves room, so the band sits above the group start and
        // nowhere else.
        if (pos == 0 || isFirstInGroup(pos)) {
            outRect.top = topGap
        } else {
            outRect.top = 0
        }
    }

    /**
     * Compares the group id at pos with the one before it; position 0 always starts a group.
     */
    private fun isFirstInGroup(pos: Int): Boolean {
        return if (pos == 0) {
            true
        } else {
            val prevGroupId = callback.getGroupId(pos - 1)
            val groupId = callback.getGroupId(pos)
            prevGroupId != groupId
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val itemCount = state.itemCount
        val childCount = parent.childCount
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        var preGroupId: Long
        var groupId : Long = -1
        var isFrist = true
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            preGroupId = groupId
            groupId = callback.getGroupId(position)
            // preGroupId is the previous visible child's id, so only the first visible child of
            // each group draws a header, even when the group's real first item has scrolled off.
            if (groupId < 0 || groupId == preGroupId) continue
            var textLine = callback.getGroupFirstLine(position)
            textLine = textLine.orEmpty().uppercase(Locale.getDefault())
            if (TextUtils.isEmpty(textLine)) continue
            val viewBottom = view.bottom.toFloat()
            // textY is the header's bottom edge: the child's top, but never less than topGap,
            // which pins the header once its group scrolls past.
            var textY = Math.max(topGap, view.top).toFloat()
            if (position + 1 < itemCount) {                              //下一个和当前不一样移动当前
                val nextGroupId = callback.getGroupId(position + 1)
                // When this child ends its group and its bottom is above textY, the header follows
                // it up. E.g. topGap 40, top -30, bottom 20: textY = max(40, -30) = 40, then
                // becomes 20, and the band spans -20 to 20.
                if (nextGroupId != groupId && viewBottom < textY) {
                    textY = viewBottom
                }
            }
            // Only the first header drawn, and only when the RecyclerView's top in its parent is
            // 0, gets the blue paints.
            if (isFrist && parent.top==0) {
                isFrist = false
                c.drawRect(
                    left.toFloat(),
                    textY - topGap,
                    right.toFloat(),
                    textY,
                    bluePaint
                )
                // Text starts 16dp from the canvas edge, ignoring padding, with its baseline 12dp
                // above the band's bottom.
                c.drawText(
                    textLine,
                    16f.dip2px(context).toFloat(),
                    textY - 12f.dip2px(context),
                    textBluePaint
                )

            } else {
                c.drawRect(
                    left.toFloat(),
                    textY - topGap,
                    right.toFloat(),
                    textY,
                    paint
                )
                c.drawText(
                    textLine,
                    16f.dip2px(context).toFloat(),
                    textY - 12f.dip2px(context),
                    textPaint
                )
            }

        }
    }



    /**
     * Both text paints use 14sp, left-aligned, so the drawText x is where the text begins.
     */
    init {
        val resources = context.resources
        paint = Paint()
        paint.color = resources.getColor(com.ralrora.lib_app.R.color.text_tip_color_bg_30)
        fontMetrics = Paint.FontMetrics()

        bluePaint = Paint()
        bluePaint.color = resources.getColor(com.ralrora.lib_app.R.color.text_tip_color_bg)

        blueFontMetrics = Paint.FontMetrics()

        textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = 14f.sp2px(context).toFloat()
        textPaint.color = resources.getColor(com.ralrora.lib_app.R.color.text_tip_color)
        textPaint.getFontMetrics(fontMetrics)
        textPaint.textAlign = Paint.Align.LEFT

        textBluePaint = TextPaint()
        textBluePaint.isAntiAlias = true
        textBluePaint.textSize = 14f.sp2px(context).toFloat()
        textBluePaint.color = resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
        textBluePaint.getFontMetrics(blueFontMetrics)
        textBluePaint.textAlign = Paint.Align.LEFT


        topGap = resources.getDimensionPixelSize(com.ralrora.lib_app.R.dimen.section_height)
    }
}
