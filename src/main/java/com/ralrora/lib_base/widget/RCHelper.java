/*
 * Holds the outline and stroke settings for the rounded views and turns them into a clip path and
 * a stroke. Views call updatePath on every size or shape change, clip to clipPath in draw, then
 * call drawStroke. Stroke fields are read at each draw, so changing them needs only a redraw.
 */
package com.ralrora.lib_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ralrora.lib_base.R;

/**
 * Shared state of the rounded-corner views: the clip outline (a circle or a rounded rectangle
 * over the whole view) and the stroke drawn along it.
 */
class RCHelper {
    boolean roundAsCircle;
    int radius;
    int strokeWidth;
    int strokeColor = Color.WHITE;

    final Path clipPath = new Path();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int width;
    private int height;

    RCHelper(Context context, AttributeSet attrs) {
        // attrs is null when a view is built in code; the defaults then apply.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RCAttrs);
        roundAsCircle = ta.getBoolean(R.styleable.RCAttrs_round_as_circle, false);
        radius = ta.getDimensionPixelSize(R.styleable.RCAttrs_round_corner, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RCAttrs_stroke_width, 0);
        strokeColor = ta.getColor(R.styleable.RCAttrs_stroke_color, Color.WHITE);
        ta.recycle();
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /** Rebuilds the outline for a view of w x h; also called after a shape setter. */
    void updatePath(int w, int h) {
        // Kept for drawStroke, which has no size of its own.
        width = w;
        height = h;
        clipPath.reset();
        if (roundAsCircle) {
            // A centred circle on the shorter side: a 200 x 100 view gets radius 50 at (100, 50).
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, w, h);
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
    }

    /** Draws the stroke inside the outline, so no part of it falls outside the view. */
    void drawStroke(Canvas canvas) {
        if (strokeWidth <= 0) {
            return;
        }
        // The stroke is centred on its path, so the shape is inset by half the width. With width 4
        // and radius 10, the rectangle starts at 2 and the corner radius is 8. max keeps the
        // radius at 0 or above when the stroke is wider than twice the radius.
        float half = strokeWidth / 2f;
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        if (roundAsCircle) {
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - half, strokePaint);
        } else {
            rect.set(half, half, width - half, height - half);
            float r = Math.max(radius - half, 0);
            canvas.drawRoundRect(rect, r, r, strokePaint);
        }
    }
}
