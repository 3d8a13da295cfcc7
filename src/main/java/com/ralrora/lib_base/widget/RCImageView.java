/*
 * An image view that clips all its drawing to the outline in an RCHelper and then paints the
 * stroke on top. The path is rebuilt on each size change and by the shape setters; the stroke
 * setters only ask for a redraw.
 */
package com.ralrora.lib_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to rounded corners or a circle, with an optional stroke along the edge.
 * Attributes: round_as_circle, round_corner, stroke_color, stroke_width.
 */
public class RCImageView extends AppCompatImageView {
    private final RCHelper mHelper;

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHelper = new RCHelper(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHelper.updatePath(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring to this save count removes exactly this clip, so the stroke drawn afterwards
        // is not clipped; it lies inside the outline anyway.
        int count = canvas.save();
        canvas.clipPath(mHelper.clipPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
        mHelper.drawStroke(canvas);
    }

    public void setRoundAsCircle(boolean roundAsCircle) {
        mHelper.roundAsCircle = roundAsCircle;
        // Called before layout, this builds the path for 0 x 0; onSizeChanged rebuilds it with the
        // real size.
        mHelper.updatePath(getWidth(), getHeight());
        invalidate();
    }

    /** Corner radius in px. */
    public void setRadius(int radius) {
        mHelper.radius = radius;
        mHelper.updatePath(getWidth(), getHeight());
        invalidate();
    }

    public int getStrokeWidth() {
        return mHelper.strokeWidth;
    }

    /** Stroke width in px; 0 draws no stroke. */
    public void setStrokeWidth(int strokeWidth) {
        mHelper.strokeWidth = strokeWidth;
        // No path rebuild is needed, since drawStroke reads the width at each draw.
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
