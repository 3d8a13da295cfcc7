/*
 * The layout counterpart of RCImageView, using the same RCHelper. The outline is rebuilt on size
 * changes, everything the layout draws is clipped to it, and the stroke is painted last. The
 * stroke setters only invalidate, since the stroke is read at each draw.
 */
package com.ralrora.lib_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background and children are clipped to rounded corners or a circle, with
 * an optional stroke along the edge. Attributes: round_as_circle, round_corner, stroke_color,
 * stroke_width.
 */
public class RCRelativeLayout extends RelativeLayout {
    private final RCHelper mHelper;

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RCHelper(context, attrs);
        // draw() must run even without a background, since it does the clipping and the stroke.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHelper.updatePath(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = canvas.save();
        // draw, not dispatchDraw, is wrapped, so the background is clipped along with the
        // children; the stroke then goes over both.
        canvas.clipPath(mHelper.clipPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
        mHelper.drawStroke(canvas);
    }

    /** Stroke width in px; 0 draws no stroke. */
    public void setStrokeWidth(int strokeWidth) {
        mHelper.strokeWidth = strokeWidth;
        invalidate();
    }

    public int getStrokeColor() {
        return mHelper.strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        mHelper.strokeColor = strokeColor;
        invalidate();
    }
}
