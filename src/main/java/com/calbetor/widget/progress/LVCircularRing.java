/*
 * Draws a faint full ring with a 90-degree arc over it. After startAnim, every draw moves the arc
 * 10 degrees and schedules the next frame, so the bar keeps turning while the view is redrawn.
 */
package com.calbetor.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Loading indicator of the video player: a ring with a bar turning around it.
 */
public class LVCircularRing extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int viewColor = 0x64FFFFFF;
    private int barColor = 0xFFFFFFFF;
    private float angle;
    private boolean animating;

    public LVCircularRing(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setViewColor(int color) {
        viewColor = color;
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    /**
     * Starts turning the bar; it moves while the view is drawn.
     */
    public void startAnim() {
        animating = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, at least 2 px: a 100 by 60 view gets 6 px.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        // Insetting the rectangle by the stroke keeps the arc's width inside the view.
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(viewColor);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(barColor);
        canvas.drawArc(rect, angle, 90, false, paint);
        if (animating) {
            // The modulo keeps angle between 0 and 350.
            angle = (angle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
